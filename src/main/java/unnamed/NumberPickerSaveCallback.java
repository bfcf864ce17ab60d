/*
 * On the positive button, saves the number picker's current value as an int under the preference's
 * key. The value goes into that preference's own shared preferences. The other buttons are not
 * overridden here, so cancelling saves nothing and the stored value stays as it was.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class NumberPickerSaveCallback extends MaterialDialog.ButtonCallback {

    final SettingsFragment fragment;
    final Preference preference;
    final NumberPicker picker;

    public NumberPickerSaveCallback(SettingsFragment settingsFragment, Preference preference, NumberPicker picker) {
        this.fragment = settingsFragment;
        this.preference = preference;
        this.picker = picker;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);

        final SharedPreferences preferences = preference.getSharedPreferences();
        preferences.edit().putInt(preference.getKey(), picker.getValue()).apply();
    }

}
