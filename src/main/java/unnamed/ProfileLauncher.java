/*
 * Opens ProfileActivity for the sidebar's current member with a target_page extra, without any
 * privacy check.
 */
package unnamed;

import android.content.Intent;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;

public class ProfileLauncher implements Runnable {

    final MainActivity activity;

    public ProfileLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Intent favtopicIntent = new Intent(activity.getActivity(),
                ProfileActivity.class);
        favtopicIntent.putExtra("member", SidebarProfileAdapter.getMember());
        // target_page is stored as the int 1; ProfileIntentRunnable opens the same activity
        // without this extra.
        favtopicIntent.putExtra("target_page", 1);
        activity.startActivity(favtopicIntent);
    }
}
