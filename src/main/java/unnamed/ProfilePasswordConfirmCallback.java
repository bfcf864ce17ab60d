/*
 * When the dialog's positive button is pressed, starts a password change with the text of
 * passwordField.
 */
package unnamed;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class ProfilePasswordConfirmCallback extends ButtonCallback
{
	final ProfileActivity activity;
	final EditText passwordField;
	
	public ProfilePasswordConfirmCallback(ProfileActivity profileActivity, EditText passwordField)
	{
		activity = profileActivity;
		this.passwordField = passwordField;
	}

	@Override
	public void onPositive(MaterialDialog dialog)
	{
		// The field is read when the button is pressed, so the value is whatever was last typed.
		ProfileActivity.changePassword(activity, passwordField.getText().toString());
	}
}
