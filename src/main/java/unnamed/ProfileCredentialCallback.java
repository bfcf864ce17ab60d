/*
 * When the dialog's positive button is pressed, sends the text in input to
 * ProfileActivity.changeNickname as the new nickname.
 */
package unnamed;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class ProfileCredentialCallback extends ButtonCallback
{
	final ProfileActivity activity;
	final EditText input;
	
	public ProfileCredentialCallback(ProfileActivity profileActivity, EditText input)
	{
		activity = profileActivity;
		this.input = input;
	}

	@Override
	public void onPositive(MaterialDialog dialog)
	{
		// The relogin-attempted flag is reset before each new request, so a value left by an
		// earlier change does not carry over.
		ProfileActivity.setReloginAttempted(activity, false);
		ProfileActivity.changeNickname(activity, input.getText().toString());
	}
}
