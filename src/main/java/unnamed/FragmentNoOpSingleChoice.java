/*
 * Single-choice list callback whose handler takes no action on the chosen row and returns false.
 * The settings fragment passed to it is stored but never read here.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class FragmentNoOpSingleChoice implements MaterialDialog.ListCallbackSingleChoice {

    final SettingsFragment fragment;

    public FragmentNoOpSingleChoice(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        return false;
    }

}
