/*
 * Handles the unlock dialog's input. Text shorter than 4 characters, or text whose SHA-256 hash
 * differs from the hash given to the constructor, goes back to PrivacyUtils.onProtectEnd with a
 * message. A match removes the privacy_password preference and shows a toast.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.security.NoSuchAlgorithmException;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils.PrivacyUtils;

public final class PrivacyUnlockCallback implements MaterialDialog.InputCallback {
	final Activity activity;
	final String   storedHash;

	public PrivacyUnlockCallback(final Activity activity, final String hash) {
		this.activity = activity;
		this.storedHash = hash;
	}

	@Override
	public void onInput(final MaterialDialog dialog, final CharSequence input) {
		if (input.toString().length() < 4) {
			// Input this short skips hashing because the password dialog never accepts fewer than
			// 4 characters.
			PrivacyUtils.onProtectEnd(activity, storedHash, activity.getString(2131165690));
		} else {
			try {
				final String hash = MiscUtils.sha256(input.toString());
				// The check is a plain string equality between the new hash and the stored one.
				if (hash.equals(storedHash)) {
					// Removing the preference turns protection off. apply() saves the change in
					// the background.
					MainActivity.getSP(activity).edit().remove("privacy_password").apply();
					Toast.makeText(activity, activity.getString(R.string.toast_remove_password_done), Toast.LENGTH_SHORT).show();
				} else {
					PrivacyUtils.onProtectEnd(activity, storedHash, activity.getString(R.string.prompt_password_not_match));
				}
			} catch (final NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
	}
}
