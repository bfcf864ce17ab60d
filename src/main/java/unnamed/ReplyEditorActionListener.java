/*
 * Runs a post search when the editor reports IME_NULL with a key-down event, and reports every
 * editor action as handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;

public class ReplyEditorActionListener implements TextView.OnEditorActionListener {

    final ViewTopicActivity activity;

    public ReplyEditorActionListener(ViewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Short-circuit order means the event is read only when actionId is IME_NULL, so other
        // actions never touch a null event.
        if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN) {
            ViewTopicActivity.searchPosts(activity, false);
        }
        // Returning true consumes every action, including those that start no search.
        return true;
    }
}
