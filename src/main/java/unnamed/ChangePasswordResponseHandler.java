/*
 * First step of a password change. It parses the returned page, copies every field of the form
 * with id "aspnetForm" into request parameters, and overwrites the email, old password, new
 * password and confirm fields. It then posts them to actionUrl with a
 * ChangePasswordConfirmHandler. That handler reads this object's fields and handles failure the
 * same way as onFailure here.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;

import org.apache.http.Header;
import org.jsoup.Connection.KeyVal;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.FormElement;

public class ChangePasswordResponseHandler extends AsyncHttpResponseHandler
{
	final ProfileActivity activity;
	/**
	 * The password the user typed. It is sent as both the new and confirm values, and it is used
	 * again by the retry and by the confirm handler to save it.
	 */
	final String newPassword;
	/**
	 * Target of the second step. It comes from the caller, not from the form's own action
	 * attribute.
	 */
	final String actionUrl;
	
	public ChangePasswordResponseHandler(ProfileActivity profileActivity, String newPassword, String actionUrl)
	{
		activity = profileActivity;
		this.newPassword = newPassword;
		this.actionUrl = actionUrl;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		Log.w("WTF", "CPE-1st");
		final Document document = Jsoup.parse(new String(responseBody));
		final RequestParams postParams = new RequestParams();
		final FormElement form = (FormElement) document.getElementById("aspnetForm");
		// A page without the form counts as a failure with its own status code. For example, a 200
		// page shows the failure toast but does not retry, since only 500 retries.
		if (form == null)
		{
			onFailure(statusCode, headers, responseBody, null);
			return;
		}
		// Copying all form data means any hidden inputs the form holds are posted back unchanged.
		for (final KeyVal item : form.formData())
		{
			postParams.put(item.key(), item.value());
		}
		// Removing the four keys first makes each one carry only the value set below.
		postParams.remove("ctl00$ContentPlaceHolder1$email_id");
		postParams.remove("ctl00$ContentPlaceHolder1$oldPassword");
		postParams.remove("ctl00$ContentPlaceHolder1$confirmPassword");
		postParams.remove("ctl00$ContentPlaceHolder1$newPassword");
		// The email and old password come from the currently stored login, not from anything typed
		// in this flow.
		postParams.put("ctl00$ContentPlaceHolder1$email_id", HKGLoginCredential.getCurrentEmail(activity));
		postParams.put("ctl00$ContentPlaceHolder1$oldPassword", HKGLoginCredential.getCurrentPassword(activity));
		postParams.put("ctl00$ContentPlaceHolder1$confirmPassword", newPassword);
		postParams.put("ctl00$ContentPlaceHolder1$newPassword", newPassword);
		MainActivity.getAsyncHTTPClient(activity).post(actionUrl, postParams, new ChangePasswordConfirmHandler(ChangePasswordResponseHandler.this));
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		Toast.makeText(activity, activity.getString(R.string.operation_failed), Toast.LENGTH_SHORT).show();
		ProfileActivity.getProgressDialog(activity).dismiss();
		ProfileActivity.setProgressDialog(activity, null);
		// The flag limits this to one automatic restart while it stays set. Clearing cookies means
		// the retried request starts without the old session.
		if (!ProfileActivity.isRetrying(activity) && statusCode == 500)
		{
			MainActivity.getCookieStore(activity).clear();
			ProfileActivity.setRetrying(activity, true);
			ProfileActivity.changePassword(activity, newPassword);
		}
	}
}
