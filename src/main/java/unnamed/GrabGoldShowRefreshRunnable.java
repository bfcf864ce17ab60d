/*
 * Turns on the GrabGold swipe layout's refresh spinner when run, typically when posted to the UI
 * thread.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.GrabGoldActivity;

public class GrabGoldShowRefreshRunnable implements Runnable {
    final GrabGoldActivity activity;

    public GrabGoldShowRefreshRunnable(GrabGoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.laySwipe.setRefreshing(true);
    }
}
