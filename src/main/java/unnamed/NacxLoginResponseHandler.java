/*
 * Handles the reply to the NACX login post. A 302 carries the access token in the fragment of its
 * Location header; the token is stored on the manager and in shared preferences with an expiry,
 * and a success toast is shown. Any other status counts as a rejected login: the page's warning
 * text is shown and the account prompt reopens. Failures are routed through the same code.
 */
package unnamed;

import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.NacxManager;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

class NacxLoginResponseHandler extends AsyncHttpResponseHandler {

    /**
     * Gives access to the manager and progress dialog of the step that sent the login post.
     */
    final OAuthResponseHandler loginHandler;


    NacxLoginResponseHandler(OAuthResponseHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    public void onSuccess(
            int httpStatus,
            Header[] headers, byte[] bodyBytes) {
        // re-enable redirects
        MainActivity
        .getAsyncHTTPClient(NacxManager.getContext(loginHandler.manager))
        .setEnableRedirects(true);
        // handle authorize result
        loginHandler.progressDialog.dismiss();
        // Only a redirect means success; its target is read from the headers, never followed.
        if (httpStatus == 302) {
            for (Header header : headers) {
                if (header.getName().equals("Location")) {
                    // Turning '#' into '?' makes the fragment a query string, e.g.
                    // "cb#access_token=abc&x=1" becomes "cb?access_token=abc&x=1" and
                    // getQueryParameter returns "abc".
                    Uri resultURI = Uri.parse(header.getValue().replace
                            ('#', '?'));
                    NacxManager.setAccessToken(loginHandler.manager,
                            resultURI.getQueryParameter("access_token"));
                    // Expiry is the current time plus NacxManager.getTokenLifetimeMs;
                    // ResetAuthListener removes these same two keys.
                    MainActivity.getSP(NacxManager.getContext(loginHandler.manager)).edit()
                    .putString("nacx_access_token", NacxManager.getAccessToken(loginHandler.manager))
                    .putLong("nacx_access_token_expire", System.currentTimeMillis() + NacxManager.getTokenLifetimeMs()).apply();
                    Toast.makeText(NacxManager.getContext(loginHandler.manager), 
                            NacxManager.getContext(loginHandler.manager).getString(R.string.info_nacx_auth_success), 
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached only when a 302 has no Location header.
            Toast.makeText(NacxManager.getContext(loginHandler.manager), 
                    NacxManager.getContext(loginHandler.manager).getString(R.string.error_nacx_auth_failure), 
                    Toast.LENGTH_SHORT).show();
        } else {
            Document errorMsgDoc = 
                    Jsoup.parse(bodyBytes == null ? "" : new String(bodyBytes));
            // Shows the text of the first .warn element from the returned page as the error.
            Element warnElement = errorMsgDoc.select(".warn").first();
            String errorMsg = warnElement != null
                    ? warnElement.text()
                    : NacxManager.getContext(loginHandler.manager).getString(R.string.error_nacx_auth_failure);
            Toast.makeText(NacxManager.getContext(loginHandler.manager), 
                    errorMsg, 
                    Toast.LENGTH_SHORT).show();
            NacxManager.showAuthInputOn(loginHandler.manager, false);
        }
    }

    @Override
    public void onFailure(
            int httpStatus,
            Header[] headers, byte[] bodyBytes, Throwable error) {
        // The client reports statuses of 300 and up as failures, including the 302 expected here,
        // so both paths share onSuccess.
        onSuccess(httpStatus, headers, bodyBytes);
    }

}
