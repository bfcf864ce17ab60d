/*
 * Runs an action only when the user types exactly the expected text into a dialog. Any other input
 * reopens the prompt through PrivacyUtils.runDangerousAction with the invalid-password message.
 */
package unnamed;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.utils.MiscUtils.PrivacyUtils;

public final class ConfirmTextCallback implements InputCallback {

    final String    expectedText;
    final Activity  activity;
    final Runnable  action;

    public ConfirmTextCallback(String expectedText, Activity activity, Runnable action) {
        this.expectedText = expectedText;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        // Exact, case-sensitive match: expected "DELETE" rejects both "delete" and "DELETE " with
        // a trailing space.
        if (!charSequence.toString().equals(expectedText)) {
            PrivacyUtils.runDangerousAction(activity, action, activity.getString(R.string.error_invalid_password));
        } else {
            action.run();
        }
    }

}
