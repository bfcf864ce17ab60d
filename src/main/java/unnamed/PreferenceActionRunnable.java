/*
 * Defers a preference click. When run, it passes the stored preference to the settings fragment's
 * click dispatcher, so the click can be queued as a Runnable and handled later.
 */
package unnamed;

import android.preference.Preference;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class PreferenceActionRunnable implements Runnable {

    final SettingsFragment fragment;
    final Preference preference;

    public PreferenceActionRunnable(SettingsFragment settingsFragment, Preference preference) {
        this.fragment = settingsFragment;
        this.preference = preference;
    }

    @Override
    public void run() {
        SettingsFragment.callDispatchPreferenceClick(fragment, this.preference);
    }

}
