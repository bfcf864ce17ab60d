package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.List;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.fragments.SettingsFragment.HiddenArea;

/**
 * Stores one boolean preference per hidden area, true only when that area's ordinal is among the
 * checked indices.
 */
public class HiddenAreaSelectionListener implements MaterialDialog.ListCallbackMultiChoice {

    final SettingsFragment fragment;
    final HiddenArea[] values;

    public HiddenAreaSelectionListener(SettingsFragment settingsFragment, HiddenArea[] values) {
        this.fragment = settingsFragment;
        this.values = values;
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequences) {
        // Dialog indices are matched against enum ordinals, so the list items must be in enum
        // declaration order.
        final List<Integer> list = Arrays.asList(integers);

        for (final HiddenArea area : values) {
            MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment))
                    .edit()
                    .putBoolean(area.getKey(), list.contains(area.ordinal()))
                    .apply();
        }
        // Returning false keeps the dialog's own checked state as it is.
        return false;
    }

}
