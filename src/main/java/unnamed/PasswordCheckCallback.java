/*
 * Checks a password typed into a MaterialDialog input against a stored SHA-256 hash and runs the
 * guarded action on a match. A short or wrong entry hands the same activity and action back to
 * PrivacyUtils.runProtectedAction with an error message, so the prompt comes back until the user
 * gets it right or gives up.
 */
package unnamed;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;

import java.security.NoSuchAlgorithmException;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils.PrivacyUtils;

public final class PasswordCheckCallback implements InputCallback {

    final Activity   activity;
    final Runnable   action;
    /**
     * Digest compared by plain string equality with MiscUtils.sha256 of the typed text, so both
     * must use the same text encoding of the hash.
     */
    final String     passwordHash;

    public PasswordCheckCallback(Activity activity, Runnable action, String passwordHash) {
        this.activity = activity;
        this.action = action;
        this.passwordHash = passwordHash;
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        // Entries under four characters are rejected before any hashing; e.g. "abc" (length 3)
        // re-prompts with the longer-password error.
        if (charSequence.toString().length() < 4) {
            PrivacyUtils.runProtectedAction(activity, action, activity.getString(R.string.error_invalid_longer_password));
        } else {
            try {
                if (!MiscUtils.sha256(charSequence.toString()).equals(passwordHash)) {
                    PrivacyUtils.runProtectedAction(activity, action, activity.getString(R.string.error_invalid_password));
                    return;
                } 
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // The auth time is stored only on a matching entry, just before the action runs.
            MiscUtils.setLastAuthTime(System.currentTimeMillis());
            action.run();
        }
    }

}
