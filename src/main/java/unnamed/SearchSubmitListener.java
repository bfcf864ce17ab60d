/*
 * Commits the search box text through MainActivity.commitSearch when Enter is pressed in the
 * editor.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class SearchSubmitListener implements TextView.OnEditorActionListener {

    final MainActivity activity;

    public SearchSubmitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionid,
            KeyEvent event) {
        // Editor actions with a null KeyEvent are skipped, and only the key-down Enter searches,
        // so the matching key-up does not search a second time.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.commitSearch(MainActivity.getSearchInput(activity).getText().toString());
        }
        // Every editor action is reported as handled, even when no search ran.
        return true;
    }
}
