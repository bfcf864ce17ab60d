/*
 * Runnable that turns on the activity's swipe-refresh spinner when run.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class RefreshStartTask implements Runnable {
    final ProfileActivity activity;

    public RefreshStartTask(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.laySwipe.setRefreshing(true);
    }
}
