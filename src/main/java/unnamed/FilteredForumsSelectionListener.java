/*
 * Rebuilds the filtered forums store from a multi-choice dialog. The dialog rows list the HKGForum
 * constants after the first OFFSET ones, so row n stands for the constant with ordinal n + OFFSET.
 * The store is cleared, each checked forum is added back, and the store is saved once at the end.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.List;

import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.Database;

public class FilteredForumsSelectionListener implements MaterialDialog.ListCallbackMultiChoice {

    final SettingsFragment fragment;

    public FilteredForumsSelectionListener(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        final List<Integer> list = Arrays.asList(which);

        // Clearing first makes forums left unchecked drop out of the store.
        Database.getFilteredForums(SettingsFragment.getSettingsActivity(fragment)).getSavedData().clear();

        final HKGForum[] values = HKGForum.values();
        int i = 0;
        for (HKGForum forum : values) {
            // The counter tracks the ordinal, so the first OFFSET constants are skipped; with an
            // OFFSET of 2, the constant at ordinal 5 matches row 3.
            if (i < HKGForum.OFFSET) {
                i++;
                continue;
            }

            if (list.contains(forum.ordinal() - HKGForum.OFFSET)) {
                Database.getFilteredForums(SettingsFragment.getSettingsActivity(fragment)).addUnique(forum);
            }

            i++;
        }

        Database.getFilteredForums(SettingsFragment.getSettingsActivity(fragment)).save();

        return false;
    }
}
