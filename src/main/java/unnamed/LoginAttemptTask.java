/*
 * Clears the login screen's request parameters, triggers its login step and then calls
 * attemptLogin, in that order.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.LoginActivity;

public class LoginAttemptTask implements Runnable {
    final LoginActivity activity;

    public LoginAttemptTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginActivity.setParams(activity, null);
        LoginActivity.triggerLogin(activity);
        activity.attemptLogin();
    }
}
