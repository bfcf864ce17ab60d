/*
 * Handles the buttons of the dialog that lists the stored title filter regexes. Negative removes
 * the selected regex by position, saves, and shows the filter list again. Neutral joins every
 * regex with a trailing newline and opens the regex input with that text, the same newline layout
 * the save callback splits on.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.Database;

public class FilteredTitlesDialogCallback extends MaterialDialog.ButtonCallback {

    final SettingsFragment fragment;

    public FilteredTitlesDialogCallback(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);

        // -1 means no row was chosen; nothing is removed, but the list is still reopened below.
        if (dialog.getSelectedIndex() != -1) {
            Database.getFilteredRegexTitles(SettingsFragment.getSettingsActivity(fragment)).getSavedData().remove(dialog.getSelectedIndex());
            Database.getFilteredRegexTitles(SettingsFragment.getSettingsActivity(fragment)).save();
        }

        SettingsFragment.callShowRegexTitleFilter(fragment);
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
        super.onNeutral(dialog);

        final StringBuilder sb = new StringBuilder();
        for (String regex : Database.getFilteredRegexTitles(SettingsFragment.getSettingsActivity(fragment)).getSavedData()) {
            sb.append(regex);
            sb.append("\n");
        }

        SettingsFragment.callShowRegexTitleInput(fragment, sb.toString());
    }

}
