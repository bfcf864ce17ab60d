/*
 * Drives a nickname change in two requests. This handler receives the profile edit page, copies
 * its form fields, sets the new nickname, keeps the alternate email, adds the stored password and
 * posts the form with ProfileUpdateResponseHandler. If the page lacks the validation summary, it
 * starts a relogin and the relogin's success and failure tasks take over. A 500 failure clears
 * cookies and retries the change once while the activity's relogin flag is unset.
 */
package unnamed;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;

import org.apache.http.Header;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.FormElement;

public class NicknameUpdateHandler extends AsyncHttpResponseHandler {
    final ProfileActivity   activity;
    final String            nickname;
    final String            url;

    public NicknameUpdateHandler(final ProfileActivity activity, final String nickname, final String url) {
        this.activity = activity;
        this.nickname = nickname;
        this.url = url;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.w("WTF", "CUE-1st");
        final Document doc = Jsoup.parse(new String(responseBody));

        if (doc.getElementById("ctl00_ContentPlaceHolder1_ValidationSummary1") == null) {
            // Form not found, log in again
            LoginActivity.registerSuccessCallback(new ReloginSuccessTask(this));
            // The callbacks are registered before reLogin so they are in place when it finishes.
            // The progress dialog that is showing is then swapped for a new one, which
            // ReloginSuccessTask and ReloginFailTask check and dismiss.
            LoginActivity.registerReloginFailCallback(new ReloginFailTask(this));
            LoginActivity.reLogin();

            // A progress dialog must already be set on the activity, since it is dismissed without
            // a null check.
            ProfileActivity.getProgressDialog(this.activity).dismiss();
            ProfileActivity.setProgressDialog(this.activity,
                    ProgressDialog.show(this.activity, this.activity.getString(R.string.string_please_wait_dialog_title),
                            this.activity.getString(R.string.string_preparing)));
        } else {
            final RequestParams params = new RequestParams();
            final FormElement form = (FormElement) doc.getElementById("aspnetForm");
            for (final Connection.KeyVal field : form.formData()) {
                params.put(field.key(), field.value());
            }
            // The reset button is removed from the copied fields so the post does not carry it.
            params.remove("ctl00$ContentPlaceHolder1$resetButton");

            // Real data
            params.put("ctl00$ContentPlaceHolder1$nickname", this.nickname);
            params.put("ctl00$ContentPlaceHolder1$alt_email", doc.getElementById("ctl00_ContentPlaceHolder1_alt_email")
                    .attr("value"));
            params.put("ctl00$ContentPlaceHolder1$password", HKGLoginCredential.getCurrentPassword(this.activity));

            MainActivity.getAsyncHTTPClient(this.activity)
                    .post(this.url, params, new ProfileUpdateResponseHandler(this));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(this.activity, this.activity.getString(R.string.message_connection_error), Toast.LENGTH_SHORT)
                .show();
        ProfileActivity.getProgressDialog(this.activity).dismiss();
        ProfileActivity.setProgressDialog(this.activity, null);

        // The flag is set before the retry, so a second 500 while it stays set only shows the
        // toast.
        if (!ProfileActivity.isReloginAttempted(this.activity) && statusCode == 500) {
            // perform relogin
            MainActivity.getCookieStore(this.activity).clear();
            ProfileActivity.setReloginAttempted(this.activity, true);
            ProfileActivity.changeNickname(this.activity, this.nickname);
        }
    }
}
