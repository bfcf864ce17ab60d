/*
 * Calls the main activity's onUserAction when run, so that call can be posted or scheduled as a
 * Runnable.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class ProfileInfoRunnable implements Runnable {
    final MainActivity activity;

    public ProfileInfoRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onUserAction();
    }
}
