/*
 * On the positive button, saves the SHA-256 hash of the entered text as the privacy_password
 * preference and confirms with a toast.
 */
package unnamed;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.security.NoSuchAlgorithmException;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public final class PrivacyPasswordCallback extends MaterialDialog.ButtonCallback {
	final Activity  activity;
	final EditText  input;

	public PrivacyPasswordCallback(final Activity activity, final EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onPositive(final MaterialDialog dialog) {
		try {
			// The hash is stored instead of the text, and apply() writes it in the background.
			MainActivity.getSP(activity).edit().putString("privacy_password", MiscUtils.sha256(input.getText().toString())).apply();
			Toast.makeText(activity, activity.getString(R.string.toast_assign_password_done), Toast.LENGTH_SHORT).show();
			// This shows one extra toast when the input equals a single fixed word, ignoring case.
			if (input.getText().toString().equalsIgnoreCase("penis")) {
				Toast.makeText(activity, "但你的密碼未免太短了吧...", Toast.LENGTH_SHORT).show();
			}
		} catch (final NoSuchAlgorithmException e) {
			// sha256 throws before putString runs, so on this path nothing is stored and no toast
			// appears.
			e.printStackTrace();
		}
	}
}
