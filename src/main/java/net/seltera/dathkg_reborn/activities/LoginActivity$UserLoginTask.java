package net.seltera.dathkg_reborn.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.SyncHttpClient;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import unnamed.LoginResponseHandler;

/**
 * Represents an asynchronous login/registration task used to authenticate the user.
 */
public class LoginActivity$UserLoginTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Posts the form fields plus the credentials, then turns the reply into success, retry or a
	 * field error.
	 */
	final LoginActivity activity;

	private final String email;
	private final String password;

	private String response = null;

	public static String setResponse(LoginActivity$UserLoginTask task, String response) {
		return task.response = response;
	}

	LoginActivity$UserLoginTask(LoginActivity activity, String email, String password) {
		this.activity = activity;
		this.email = email;
		this.password = password;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// A new account starts with an empty cookie store so the old session is not sent with the
		// post.
		if (activity.newAccount) {
			PersistentCookieStore cookieStore = MainActivity.getCookieStore(activity);
			cookieStore.clear();
		}

		// The credentials are added to the shared params fetched from the login page, so the page
		// must be loaded first.
		LoginActivity.getParams(activity).put("ctl00$ContentPlaceHolder1$txt_email", email);
		LoginActivity.getParams(activity).put("ctl00$ContentPlaceHolder1$txt_pass", password);

		String url = new DatURLBuilder(DatURL.LOGIN).setMobile(true).setHKGServer(2).getURL();

		SyncHttpClient client = MainActivity.getSyncHTTPClient(activity);
		// The sync client blocks until the reply arrives, so response is set before onPostExecute
		// runs.
		client.post(url, LoginActivity.getParams(activity), new LoginResponseHandler(this));

		return null;
	}

	@Override
	protected void onPostExecute(final Void aVoid) {
		activity.loginTask = null;

		// No reply at all counts as a failure to reach the server and goes through the retry
		// limit.
		if (response == null) {
			activity.retry();
		} else if (response.contains("pageRedirect||http://")) {
			if (activity.newAccount) {
				// A new account then stores its credentials on this thread.
				activity.performLogin(false, email, password);
			}

			activity.showProgress(false);
			LoginActivity.forceDoc = true;

			for (Runnable r : LoginActivity.successCallbacks) {
				r.run();
			}

			LoginActivity.successCallbacks.clear();

			if (LoginActivity.isReLogin(activity)) {
				Toast.makeText(activity, R.string.success_relogin, Toast.LENGTH_SHORT).show();
			}

			activity.finish();
		} else {
			// The reply is a list of fields split by "|"; the 4th field holds HTML, so 4 fields or
			// fewer count as unusable.
			String[] split = response.split("\\|");

			if (split.length <= 4) {
				activity.retry();
			} else {
				Document doc = Jsoup.parse(split[3]);
				String error = null;
				try {
					error = doc.getElementsByAttributeValue("color", "red").first().text().trim();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// A missing error or one that contains 驗 goes to the email field; any other text
				// goes to the password field.
				if (error != null && !error.contains("驗")) {
					if (error.isEmpty()) {
						activity.mEmailView.setError(activity.getString(R.string
								.error_null_response));
						activity.mEmailView.requestFocus();
						activity.showProgress(false);
					} else {
						activity.mPasswordView.setError(error);
						activity.mPasswordView.requestFocus();
						activity.showProgress(false);
					}
				} else {
					activity.mEmailView.setError(activity.getString(R.string
							.error_incorrect_email));
					activity.mEmailView.requestFocus();
					activity.showProgress(false);
				}
			}
		}
	}

	@Override
	protected void onCancelled() {
		// Clearing the task lets attemptLogin start a new one.
		activity.loginTask = null;
		activity.showProgress(false);
	}
}
