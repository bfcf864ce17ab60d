/*
 * Calls GoogleSearchActivity's refresh() when run, so a search reload can be posted or scheduled.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;

public class RefreshRunnable implements Runnable {
    final GoogleSearchActivity activity;

    public RefreshRunnable(GoogleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
