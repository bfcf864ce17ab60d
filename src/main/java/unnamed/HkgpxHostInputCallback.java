/*
 * Input-dialog callback that saves a custom HKGPX host to shared preferences and then asks the
 * settings fragment to refresh the server token.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class HkgpxHostInputCallback implements InputCallback {

	final String originalHost;
	final SettingsFragment fragment;

	public HkgpxHostInputCallback(SettingsFragment fragment, String originalHost) {
		super();
		this.fragment = fragment;
		this.originalHost = originalHost;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		// Empty input or the unchanged original host is ignored, so in those cases no write
		// happens and no token update runs.
		if (!input.toString().equals(originalHost) && !input.toString().isEmpty()) {
			MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().putString("hkgpx_custom_host", input.toString()).apply();
			fragment.onHkgpxUpdateServerToken();
		}
	}
}
