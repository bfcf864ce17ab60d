/*
 * Checks a typed number and saves it under the given preference's key, as an int when isInteger is
 * set and as a float otherwise. Negative values and parse failures go to the catch. The catch
 * reopens the positive number input for the same preference and type, so nothing is saved until a
 * valid value is entered.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.Preference;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class PreferenceNumberInputCallback implements MaterialDialog.InputCallback {

    final SettingsFragment fragment;
    final boolean isInteger;
    final Preference preference;

    public PreferenceNumberInputCallback(SettingsFragment settingsFragment, boolean isInteger, Preference preference) {
        this.fragment = settingsFragment;
        this.isInteger = isInteger;
        this.preference = preference;
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        try {
            if (isInteger) {
                // Integer parsing rejects decimals, so in integer mode "1.5" reopens the input
                // while "0" is accepted and stored.
                final int parseInt = Integer.parseInt(String.valueOf(charSequence));
                if (parseInt < 0) {
                    throw new NumberFormatException();
                }

                final SharedPreferences preferences = preference.getSharedPreferences();
                preferences.edit().putInt(preference.getKey(), parseInt).apply();
            } else {
                // Float.parseFloat also accepts exponent forms, so "1e3" is stored as 1000.0.
                final float parseFloat = Float.parseFloat(String.valueOf(charSequence));
                // also rejects NaN
                if (!(parseFloat >= 0)) {
                    throw new NumberFormatException();
                }

                final SharedPreferences preferences = preference.getSharedPreferences();
                preferences.edit().putFloat(preference.getKey(), parseFloat).apply();
            }
        } catch (Exception e) {
            fragment.positiveNumberInput(preference, isInteger);
        }
    }

}
