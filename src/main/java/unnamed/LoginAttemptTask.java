package unnamed;

import net.seltera.dathkg_reborn.activities.LoginActivity;

public class LoginAttemptTask implements Runnable {
    final LoginActivity activity;

    public LoginAttemptTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginActivity.setLoginParams(activity, null);
        LoginActivity.loadLoginForm(activity);
        activity.attemptLogin();
    }
}
