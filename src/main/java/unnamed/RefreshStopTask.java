/*
 * Runnable that turns off the swipe-refresh spinner when run and hides the progress bar with
 * INVISIBLE, which keeps its layout space.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class RefreshStopTask implements Runnable {
    final ProfileActivity activity;

    public RefreshStopTask(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.laySwipe.setRefreshing(false);
        this.activity.getProgressBar().setVisibility(View.INVISIBLE);
    }
}
