/*
 * Turns text typed into a profile field dialog into a field update, by building a
 * ProfileFieldChangeCallback for the field's layout and calling its positive action directly.
 */
package unnamed;

import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.callbacks.ProfileFieldChangeCallback;

public class ProfileFieldInputCallback implements MaterialDialog.InputCallback {
    final ProfileActivity activity;
    final RelativeLayout layout;

    public ProfileFieldInputCallback(ProfileActivity activity,
            RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        // String.valueOf turns a null input into the text "null"; onPositive is given a null
        // dialog.
        new ProfileFieldChangeCallback(activity,
                layout, String.valueOf(input)).onPositive(null);
    }
}
