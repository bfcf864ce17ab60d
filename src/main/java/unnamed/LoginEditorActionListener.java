/*
 * Lets the keyboard's action key submit the login form.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;

public class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Accepts the login action id or IME_NULL, which the Enter key sends. Returning true marks
        // the event as handled, and false leaves any other action to the system.
        if (id == R.id.login || id == EditorInfo.IME_NULL) {
            activity.attemptLogin();
            return true;
        }
        return false;
    }
}
