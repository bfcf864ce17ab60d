/*
 * Dialog button callback that blocks the profile's current member through
 * ProfileActivity.executeToggleBlock once the positive button is pressed.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class BlockConfirmCallback extends MaterialDialog.ButtonCallback {
    final ProfileActivity activity;

    public BlockConfirmCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // The member is read from the activity when the button is clicked, not when the callback
        // is built.
        ProfileActivity.executeToggleBlock(this.activity, this.activity.getMember(), true, null);
    }
}
