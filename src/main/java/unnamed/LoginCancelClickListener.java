/*
 * Closes the login screen on a cancel click, but only when no login task exists and no login is
 * pending; otherwise the click is ignored.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.activities.LoginActivity;

public class LoginCancelClickListener implements View.OnClickListener {
    final LoginActivity activity;

    public LoginCancelClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (LoginActivity.getLoginTask(activity) == null && !LoginActivity.isLoginPending(activity)) {
            activity.finish();
        }
    }
}
