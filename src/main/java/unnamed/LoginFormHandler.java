/*
 * Builds the login POST from the login page. Every input inside the element with id "aspnetForm"
 * is copied into fresh request params, except those whose name contains "verifyBtn". Fixed fields
 * for an ASP.NET async postback are then added, and the task's post-login step is started. A
 * missing form or a failed request clears the params, sets an error message, and runs the task's
 * request-login step again.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.seltera.dathkg_reborn.tasks.GetLoginSessionTask;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LoginFormHandler extends AsyncHttpResponseHandler {
	final GetLoginSessionTask loginTask;

	public LoginFormHandler(final GetLoginSessionTask loginTask) {
		this.loginTask = loginTask;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		final Document doc = Jsoup.parse(new String(responseBody));

		final Element form = doc.getElementById("aspnetForm");
		if (form == null) {
			GetLoginSessionTask.setErrorMessage(this.loginTask, "空白頁面 (流量限制? SMT/CSL受害者?)");
			// Params are set to null so no stale form fields are reused when the login is
			// requested again.
			GetLoginSessionTask.setParams(this.loginTask, null);
			GetLoginSessionTask.runRequestLogin(this.loginTask);
			return;
		}

		// Fresh params must be set before the loop, because each put goes through getParams.
		GetLoginSessionTask.setParams(this.loginTask, new RequestParams());

		// An input with no name attribute gives an empty name and is still copied.
		for (final Element input : form.getElementsByTag("input")) {
			if (!input.attr("name").contains("verifyBtn")) {
				GetLoginSessionTask.getParams(this.loginTask).put(input.attr("name"), input.attr("value"));
			}
		}

		// These three fields must follow the copied inputs because they overwrite any input of the
		// same name. __ASYNCPOST marks a partial postback, and the ScriptManager value names the
		// login link as its trigger.
		GetLoginSessionTask.getParams(this.loginTask).put("__ASYNCPOST", "true");
		GetLoginSessionTask.getParams(this.loginTask).put("ctl00$ContentPlaceHolder1$cb_remember_login", "on");
		GetLoginSessionTask.getParams(this.loginTask).put("ctl00$ContentPlaceHolder1$ScriptManager1", "ctl00$ContentPlaceHolder1$ScriptManager1|ctl00$ContentPlaceHolder1$linkb_login");

		GetLoginSessionTask.runPostLogin(this.loginTask);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		// The status code goes into the error message before the login request is repeated.
		GetLoginSessionTask.setParams(this.loginTask, null);
		GetLoginSessionTask.setErrorMessage(this.loginTask, "Error " + statusCode);
		GetLoginSessionTask.runRequestLogin(this.loginTask);
	}
}
