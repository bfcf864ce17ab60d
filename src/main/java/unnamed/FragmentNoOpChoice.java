/*
 * Single-choice callback that holds a settings fragment reference but ignores the selection.
 * onSelection does nothing with its arguments and returns false.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class FragmentNoOpChoice implements MaterialDialog.ListCallbackSingleChoice {

    final SettingsFragment fragment;

    public FragmentNoOpChoice(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        return false;
    }

}
