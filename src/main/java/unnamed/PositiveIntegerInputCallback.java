/*
 * Parses a typed member ID and toggles that member's block status through the settings fragment.
 * If the input is not an integer, or is zero or negative, the member ID input reopens with true as
 * its flag and the stored defaultValue. For example, "0" or "abc" reopen the input, while "42"
 * toggles member 42.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class PositiveIntegerInputCallback implements MaterialDialog.InputCallback {

    final SettingsFragment fragment;
    final CharSequence defaultValue;

    public PositiveIntegerInputCallback(SettingsFragment settingsFragment, CharSequence defaultValue) {
        this.fragment = settingsFragment;
        this.defaultValue = defaultValue;
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        int memberId;
        try {
            memberId = Integer.parseInt(String.valueOf(charSequence));
            if (memberId <= 0) {
                // Non-positive values are sent to the same catch as parse failures, so both take a
                // single retry path.
                throw new NumberFormatException();
            }
        } catch (NumberFormatException ex) {
            SettingsFragment.callShowMemberIdInput(fragment, true, defaultValue);
            return;
        }

        SettingsFragment.callToggleBlockMember(fragment, memberId);
    }

}
