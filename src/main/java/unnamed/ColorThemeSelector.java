/*
 * Single-choice dialog callback that saves the picked color theme to shared preferences under
 * "color_theme". It stores the enum constant's name() rather than its position.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class ColorThemeSelector implements ListCallbackSingleChoice {

	final DatColorTheme[]	themes;
	final SettingsFragment	fragment;

	public ColorThemeSelector(SettingsFragment fragment, DatColorTheme[] themes) {
		super();
		this.fragment = fragment;
		this.themes = themes;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		// which indexes straight into themes, so that array must list the themes in the same order
		// as the dialog's items.
		MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().putString("color_theme", themes[which].name()).apply();
		return false;
	}

}
