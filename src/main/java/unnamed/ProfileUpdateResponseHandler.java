/*
 * Handles the reply to the posted profile form for NicknameUpdateHandler, reaching the activity
 * and nickname through that owner. The message label decides the outcome: the fixed success text
 * clears the topic list and reloads the profile, and any other text reopens the username dialog.
 * The label text is shown as a toast in both cases. Failures are handled as in the owner: a toast,
 * the dialog dismissed and cleared, and one cookie-clearing retry on a 500.
 */
package unnamed;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

class ProfileUpdateResponseHandler extends AsyncHttpResponseHandler {
    final NicknameUpdateHandler owner;

    ProfileUpdateResponseHandler(final NicknameUpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        final Document doc = Jsoup.parse(new String(responseBody));
        ProfileActivity.getProgressDialog(this.owner.activity).dismiss();
        final Element label = doc.getElementById("ctl00_ContentPlaceHolder1_lblMsg");
        // A reply without the label counts as a connection error; the progress dialog has already
        // been dismissed above.
        if (label == null) {
            Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.message_connection_error),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        final String msg = label.text().trim();

        if (msg.equals("會員資料已經修改")) {
            ProfileActivity.getTopicListAdapter(this.owner.activity).clear();
            // Reload Profile
            this.owner.activity.getmProfileFragment().initProfile(null);
        } else {
            ProfileActivity.showUsernameDialog(this.owner.activity);
        }

        Toast.makeText(this.owner.activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(this.owner.activity, this.owner.activity.getString(R.string.message_connection_error),
                Toast.LENGTH_SHORT).show();
        ProfileActivity.getProgressDialog(this.owner.activity).dismiss();
        ProfileActivity.setProgressDialog(this.owner.activity, null);

        // This handler shares the activity's relogin flag with NicknameUpdateHandler, so a retry
        // already made by either handler blocks another one here.
        if (!ProfileActivity.isReloginAttempted(this.owner.activity) && statusCode == 500) {
            // perform relogin
            MainActivity.getCookieStore(this.owner.activity).clear();
            ProfileActivity.setReloginAttempted(this.owner.activity, true);
            ProfileActivity.changeNickname(this.owner.activity, this.owner.nickname);
        }
    }
}
