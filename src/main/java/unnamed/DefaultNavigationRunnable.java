/*
 * Action chosen by LoginCheckTask when saved login credentials exist; it opens the account menu of
 * the task's activity.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;

class DefaultNavigationRunnable implements Runnable {

    final LoginCheckTask task;

    DefaultNavigationRunnable(LoginCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MainActivity.showAccountMenu(task.activity);
    }
}
