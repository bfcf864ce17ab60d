/*
 * Saves privacy-area toggles from a multi-choice dialog. For each PrivacyArea in values, the
 * area's key is set to whether its ordinal is among the checked row indices. Indices are compared
 * with ordinals, so the dialog rows must follow the ordinal order.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.List;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.fragments.SettingsFragment.PrivacyArea;

public class PrivacyAreaSelectionListener implements MaterialDialog.ListCallbackMultiChoice {

    final SettingsFragment fragment;
    final PrivacyArea[] values;

    public PrivacyAreaSelectionListener(SettingsFragment settingsFragment, PrivacyArea[] values) {
        this.fragment = settingsFragment;
        this.values = values;
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequences) {
        final List<Integer> list = Arrays.asList(integers);

        // Unchecked areas are written as false rather than skipped; checking only row 1 leaves
        // just area 1 true. Each write uses its own edit and apply.
        for (final PrivacyArea area : values) {
            MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment))
                    .edit()
                    .putBoolean(area.getKey(), list.contains(area.ordinal()))
                    .apply();
        }
        return false;
    }

}
