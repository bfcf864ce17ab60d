/*
 * Input-dialog callback that accepts an HKGPX private token only when it is exactly 32 characters
 * long. It stores the token under hkgpx_private_token and confirms with a toast.
 */
package unnamed;

import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class HkgpxTokenInputCallback implements InputCallback {

	final SettingsFragment fragment;

	public HkgpxTokenInputCallback(SettingsFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		// Any other length, e.g. 31 or 33 characters, is rejected with a toast and
		// callShowPrivateTokenInput is invoked again; nothing is stored.
		if (input.length() != 32) {
			Toast.makeText(SettingsFragment.getSettingsActivity(fragment), fragment.getString(R.string.invalid_token), Toast.LENGTH_SHORT).show();
			SettingsFragment.callShowPrivateTokenInput(fragment);
		} else {
			MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().putString("hkgpx_private_token", input.toString()).apply();
			Toast.makeText(SettingsFragment.getSettingsActivity(fragment), fragment.getString(R.string.private_token_updated), Toast.LENGTH_SHORT).show();
		}
	}
}
