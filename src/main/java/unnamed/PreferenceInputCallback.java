/*
 * Input-dialog callback that stores the entered text as a string under the bound preference's key.
 * It then shows a toast built from the username_changed string with the text filled in.
 */
package unnamed;

import android.preference.Preference;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class PreferenceInputCallback implements InputCallback {

	final Preference		preference;
	final SettingsFragment	fragment;

	public PreferenceInputCallback(SettingsFragment fragment, Preference preference) {
		super();
		this.fragment = fragment;
		this.preference = preference;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		// The value is saved exactly as entered; empty input is stored as well, since nothing
		// checks it.
		MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().putString(preference.getKey(), input.toString()).apply();
		Toast.makeText(SettingsFragment.getSettingsActivity(fragment), MessageFormat.format(fragment.getString(R.string.username_changed), input.toString()), Toast.LENGTH_SHORT).show();
	}

}
