package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.tasks.GetLoginSessionTask;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LoginResponseHandler extends AsyncHttpResponseHandler {
	final GetLoginSessionTask loginTask;

	public LoginResponseHandler(final GetLoginSessionTask loginTask) {
		this.loginTask = loginTask;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		final String response = new String(responseBody);
		if (response.contains("pageRedirect||http://")) {
			GetLoginSessionTask.setLoginSuccess(this.loginTask, true);
			if (GetLoginSessionTask.isAsync(this.loginTask)) {
				LoginActivity.forceDoc = true;
				for (final Runnable r : GetLoginSessionTask.getSuccessCallbacks(this.loginTask)) {
					r.run();
				}
				// Callbacks are cleared after running so a later success does not run them again.
				GetLoginSessionTask.getSuccessCallbacks(this.loginTask).clear();
			}
		} else {
			final String[] data = response.split("\\|");
			// With five or more fields, data[3] is read as HTML. Fewer fields resend the post
			// instead.
			if (data.length <= 4) {
				GetLoginSessionTask.runPostLogin(this.loginTask);
			} else {
				final Document msgDoc = Jsoup.parse(data[3]);
				try {
					// first() is null when no element has color="red". The NullPointerException is
					// then caught, and the previous error message is kept.
					GetLoginSessionTask.setErrorMessage(this.loginTask, msgDoc.getElementsByAttributeValue("color", "red").first().text().trim());
				} catch (final NullPointerException e) {
					e.printStackTrace();
				}
				// A null message, or one containing "驗", becomes the generic fail string. A
				// non-null message without that character is kept, and only an empty one is
				// swapped for login_error_content.
				if (GetLoginSessionTask.getErrorMessage(this.loginTask) != null && !GetLoginSessionTask.getErrorMessage(this.loginTask).contains("驗")) {
					if (GetLoginSessionTask.getErrorMessage(this.loginTask).isEmpty()) {
						GetLoginSessionTask.setErrorMessage(this.loginTask, GetLoginSessionTask.getContext(this.loginTask).getString(R.string.login_error_content));
					}
				} else {
					GetLoginSessionTask.setErrorMessage(this.loginTask, GetLoginSessionTask.getContext(this.loginTask).getString(R.string.login_generic_fail));
				}
			}
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		GetLoginSessionTask.runPostLogin(this.loginTask);
	}
}
