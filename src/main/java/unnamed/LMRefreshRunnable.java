/*
 * Calls LMActivity's refresh() when run, so a reload can be posted or scheduled.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.LMActivity;

public class LMRefreshRunnable implements Runnable {
    final LMActivity activity;

    public LMRefreshRunnable(LMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refresh();
    }
}
