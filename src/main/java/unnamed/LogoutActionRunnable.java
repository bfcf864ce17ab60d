/*
 * Logs out by calling userLogout(true, true) on the static MainActivity.getInstance(), not on the
 * parent's own activity.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;

class LogoutActionRunnable implements Runnable {

    final LogoutRunnable parent;

    LogoutActionRunnable(LogoutRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainActivity.getInstance().userLogout(true, true);
    }
}
