/*
 * Receives the NACX authorize page, scrapes the allow button's value and posts a login form back
 * to the same URL with the stored account and password. Redirects are turned off on the shared
 * HTTP client first so NacxLoginResponseHandler can read the 302 Location header itself; that handler
 * turns them back on. On a failed request the progress dialog is dismissed and the account prompt
 * reopens.
 */
package unnamed;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.NacxManager;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class OAuthResponseHandler extends AsyncHttpResponseHandler {

    final NacxManager       manager;
    final String            url;
    /**
     * Dismissed here on failure, or by NacxLoginResponseHandler once the login post answers.
     */
    final ProgressDialog    progressDialog;

    public OAuthResponseHandler(NacxManager manager, String url, ProgressDialog progressDialog) {
        this.manager = manager;
        this.url = url;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onSuccess(int httpStatus, Header[] headers,
            byte[] bodyBytes) {
        // take the allow button's value from the returned page and log in with it
        Document loginPageDoc = 
                Jsoup.parse(new String(
                        bodyBytes));
        RequestParams loginPostParams = 
                new RequestParams();
        // Uses the value of the first element matching button.btn, so the page must contain at
        // least one.
        loginPostParams.put("allow", loginPageDoc.select("button.btn").get(0).attr("value"));
        loginPostParams.put("nx-auth", "1");
        loginPostParams.put("account", 
                NacxManager.getAuthCode(manager));
        loginPostParams.put("password", 
                NacxManager.getPassword(manager));
        // Must happen before the post below, or the client would follow the 302 and its Location
        // header, which carries the token, would never reach NacxLoginResponseHandler.
        MainActivity
        .getAsyncHTTPClient(NacxManager.getContext(manager))
        // manually handle 302 redirect
        .setEnableRedirects(false);
        MainActivity
        .getAsyncHTTPClient(NacxManager.getContext(manager))
        .post(url, loginPostParams, new NacxLoginResponseHandler(this));
    }

    @Override
    public void onFailure(int httpStatus, Header[] headers,
            byte[] bodyBytes, Throwable error) {
        progressDialog.dismiss();
        Toast.makeText(NacxManager.getContext(manager), 
                NacxManager.getContext(manager)
                .getString(R.string.error_nacx_auth_failure), 
                Toast.LENGTH_SHORT).show();
        // Passes false, where a bad e-mail in AuthCodeListener passes true.
        NacxManager.showAuthInputOn(manager, false);
    }


}
