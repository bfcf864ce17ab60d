/*
 * Turns on the search screen's swipe refresh spinner when run, for posting to the UI thread.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;

public class ShowRefreshRunnable implements Runnable {
    final GoogleSearchActivity activity;

    public ShowRefreshRunnable(GoogleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.laySwipe.setRefreshing(true);
    }
}
