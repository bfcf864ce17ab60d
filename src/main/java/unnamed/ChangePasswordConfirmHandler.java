/*
 * Handles the reply to the second step of a password change, the form post. It reads the activity
 * and new password from the ChangePasswordResponseHandler that made the post. It dismisses the
 * progress dialog and reads the page's message element. If that message equals the fixed success
 * text, it saves the new password to shared preferences and to the first saved login credential;
 * otherwise it reopens the password dialog. A 500 failure clears cookies and starts the change
 * again once.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.utils.Database;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

class ChangePasswordConfirmHandler extends AsyncHttpResponseHandler
{
	final ChangePasswordResponseHandler owner;
	
	ChangePasswordConfirmHandler(ChangePasswordResponseHandler changePasswordResponseHandler)
	{
		owner = changePasswordResponseHandler;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		Log.w("WTF", "CPE-2nd");
		final Document doc2 = Jsoup.parse(new String(responseBody));
		ProfileActivity.getProgressDialog(owner.activity).dismiss();
		final Element msgElement = doc2.getElementById("ctl00_ContentPlaceHolder1_msgTxt");
		// If the page has no message element, the failure text is used instead. That text never
		// equals the success text, so the password dialog is reopened.
		final String msg = msgElement != null ? msgElement.text().trim() : owner.activity.getString(R.string.operation_failed);
		if (msg.equals("密碼已修改"))
		{
			MainActivity.getSP(owner.activity).edit().putString("user_password", owner.newPassword).apply();
			// Only the first saved credential is updated, and prependOrBringToFront keeps it first
			// before the list is saved.
			if (!Database.getLoginCredentials(owner.activity).getSavedData().isEmpty())
			{
				final HKGLoginCredential credential = Database.getLoginCredentials(owner.activity).getSavedData().get(0);
				credential.password = owner.newPassword;
				Database.getLoginCredentials(owner.activity).prependOrBringToFront(credential).save();
			}
		}
		else
			ProfileActivity.showPasswordDialog(owner.activity);
		Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		Toast.makeText(owner.activity, owner.activity.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
		ProfileActivity.getProgressDialog(owner.activity).dismiss();
		ProfileActivity.setProgressDialog(owner.activity, null);
		// The retrying flag is set before the restart, so a second 500 while it stays set only
		// shows the toast. Cookies are cleared first, so the restart begins without the old
		// session.
		if (!ProfileActivity.isRetrying(owner.activity) && statusCode == 500)
		{
			MainActivity.getCookieStore(owner.activity).clear();
			ProfileActivity.setRetrying(owner.activity, true);
			ProfileActivity.changePassword(owner.activity, owner.newPassword);
		}
	}
}
