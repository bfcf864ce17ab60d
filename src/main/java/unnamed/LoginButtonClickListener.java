/*
 * Starts a login when the login button is clicked, but ignores the click while a login is already
 * pending so repeated taps start nothing more.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.activities.LoginActivity;

public class LoginButtonClickListener implements View.OnClickListener {
    final LoginActivity activity;

    public LoginButtonClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!LoginActivity.isLoginPending(activity)) {
            activity.attemptLogin();
        }
    }
}
