/*
 * Stores the forum picked from a single-choice list as the "default_forum" preference, using the
 * forum enum constant's name. Positions inside the list are cast to HKGForum. Any position at or
 * past the list's end clears the preference instead. The method always returns false.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class DefaultForumSelectionListener implements MaterialDialog.ListCallbackSingleChoice {

    final SettingsFragment fragment;
    final List list;

    public DefaultForumSelectionListener(SettingsFragment settingsFragment, List nullAndList) {
        this.fragment = settingsFragment;
        this.list = nullAndList;
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // For example, with three forums positions 0 to 2 save a name and position 3 removes the
        // key.
        if (i < list.size()) {
            MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().putString("default_forum", ((HKGForum) list.get(i)).name()).apply();
        } else {
            MainActivity.getSP(SettingsFragment.getSettingsActivity(fragment)).edit().remove("default_forum").apply();
        }
        return false;
    }

}
