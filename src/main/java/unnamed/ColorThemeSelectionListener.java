/*
 * Applies the color theme picked from a list and saves its colors to the app's shared preferences.
 * The theme is initialised against the settings activity first. Then every primitive int field
 * declared on DatColorTheme is read by reflection and stored under "custom_" plus the field name,
 * so renaming a field changes its key. Fields holding 0 are skipped, which leaves any value saved
 * earlier under that key in place.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Field;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class ColorThemeSelectionListener implements MaterialDialog.ListCallback {

    final SettingsFragment fragment;
    final DatColorTheme[] themes;

    public ColorThemeSelectionListener(SettingsFragment settingsFragment, DatColorTheme[] themes) {
        this.fragment = settingsFragment;
        this.themes = themes;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence) {
        // The row position indexes themes directly, so the array order must match the list rows.
        final DatColorTheme theme = this.themes[which];
        theme.initTheme(SettingsFragment.getSettingsActivity(fragment));
        final SharedPreferences.Editor edit = MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit();
        for (Field fi : DatColorTheme.class.getDeclaredFields()) {
            // Integer.TYPE is primitive int, so fields of boxed Integer or any other type are not
            // saved.
            if (fi.getType().equals(Integer.TYPE)) {
                fi.setAccessible(true);
                try {
                    final int value = fi.getInt(theme);
                    if (value != 0) {
                        edit.putInt("custom_" + fi.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // All puts are committed together in one asynchronous apply after the loop.
        edit.apply();
    }

}
