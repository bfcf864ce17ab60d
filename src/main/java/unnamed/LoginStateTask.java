/*
 * Wraps one call to LoginActivity.triggerLogin on the given login screen as a Runnable.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.LoginActivity;

public class LoginStateTask implements Runnable {
    final LoginActivity activity;

    public LoginStateTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginActivity.triggerLogin(activity);
    }
}
