/*
 * Parses a fetched login page and builds the request parameters for the login post. If the page
 * has an element with id "aspnetForm", each of its input fields becomes a parameter, except the
 * verify button. Fixed fields are then added, and the login is sent at once for a re-login or when
 * one is pending; otherwise the spinner is hidden and the form waits for the user. If there is no
 * form, or the request fails, the parameters are cleared and the login step is triggered again.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.seltera.dathkg_reborn.activities.LoginActivity;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class LoginPageResponseHandler extends AsyncHttpResponseHandler {
    final LoginActivity activity;

    public LoginPageResponseHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // new String decodes the page with the platform default charset.
        Element form = Jsoup.parse(new String(responseBody)).getElementById("aspnetForm");
        if (form == null) {
            LoginActivity.setParams(activity, null);
            LoginActivity.triggerLogin(activity);
        } else {
            LoginActivity.setParams(activity, new RequestParams());
            for (Element input : form.getElementsByTag("input")) {
                // Inputs whose name contains "verifyBtn" are skipped, so that button's value is
                // never posted.
                if (!input.attr("name").contains("verifyBtn")) {
                    LoginActivity.getParams(activity).put(input.attr("name"), input.attr("value"));
                }
            }
            // Fixed fields are added after the form's own inputs. They mark the post as an
            // asynchronous postback, tick the remember-login box and name the login link as the
            // postback target.
            LoginActivity.getParams(activity).put("__ASYNCPOST", "true");
            LoginActivity.getParams(activity).put("ctl00$ContentPlaceHolder1$cb_remember_login", "on");
            LoginActivity.getParams(activity).put("ctl00$ContentPlaceHolder1$ScriptManager1", "ctl00$ContentPlaceHolder1$ScriptManager1|ctl00$ContentPlaceHolder1$linkb_login");
            // A re-login screen closes when its spinner hides, so it posts the stored credentials at once.
            if (LoginActivity.isReLogin(activity)) {
                activity.attemptLogin();
            } else {
                activity.showProgress(false);
                // A login the user asked for before the page arrived is sent now that the
                // parameters exist.
                if (LoginActivity.isLoginPending(activity)) {
                    activity.attemptLogin();
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LoginActivity.setParams(activity, null);
        LoginActivity.triggerLogin(activity);
    }
}
