/*
 * Starts the prepared LoginActivity intent from the activity of the LoginCheckTask that created
 * it; chosen when no saved credentials exist.
 */
package unnamed;

import android.content.Intent;

class LoginStartRunnable implements Runnable {

    final LoginCheckTask task;
    final Intent intent;

    LoginStartRunnable(LoginCheckTask task, Intent intent) {
        this.task = task;
        this.intent = intent;
    }

    @Override
    public void run() {
        task.activity.startActivity(intent);
    }
}
