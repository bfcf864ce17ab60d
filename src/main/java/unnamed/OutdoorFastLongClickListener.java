/*
 * Long-click handler that flips the outdoor_fast_on preference, shows an on or off toast and
 * refreshes the title, action bar, sidebar profile and topic list. It acts only while
 * outdoor_fast_toggle is enabled, and that setting defaults to true.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;

public class OutdoorFastLongClickListener implements View.OnLongClickListener {

    final MainActivity activity;

    public OutdoorFastLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        if (MainActivity.getSP(activity).getBoolean("outdoor_fast_toggle", true)) {
            // outdoor_fast_on defaults to false, so the first long click with no stored value
            // turns it on.
            if (!MainActivity.getSP(activity).getBoolean("outdoor_fast_on", false)) {
                MainActivity.getSP(activity).edit().putBoolean("outdoor_fast_on", true).apply();
                Toast.makeText(activity, R.string.on, Toast.LENGTH_SHORT).show();
            } else {
                MainActivity.getSP(activity).edit()
                        .putBoolean("outdoor_fast_on", false).apply();
                Toast.makeText(activity, R.string.off, Toast.LENGTH_SHORT).show();
            }

            // apply has already updated the in-memory value, so these refreshes read the new
            // setting.
            activity.updateTitle();
            activity.updateActionBar(null);

            MainActivity.getSidebarProfileAdapter(activity).setEverything(false, true);
            MainActivity.getTopicListAdapter(activity).notifyDataSetChanged();

            return true;
        }
        // Returning false leaves the long click unconsumed when the toggle setting is off.
        return false;
    }
}
