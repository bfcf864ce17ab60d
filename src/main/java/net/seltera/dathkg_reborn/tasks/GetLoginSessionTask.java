/*
 * Logs in with the stored email and password in the background. It fetches the login form, then
 * posts the form parameters with the credentials added. Outside handler classes drive the steps
 * through the static accessors: they set params, the error message and loginSuccess, and call
 * runRequestLogin and runPostLogin. Each request is sent at most once per task. onPostExecute then
 * shows an error toast and runs the fail callbacks, or runs the success callbacks unless
 * asyncCallback was chosen.
 */
package net.seltera.dathkg_reborn.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import unnamed.LoginFormHandler;
import unnamed.LoginResponseHandler;

public class GetLoginSessionTask extends AsyncTask<Void, Void, Void> {
	private boolean async;
	private List<Runnable> successCallbacks = new ArrayList<Runnable>();
	private List<Runnable> failCallbacks = new ArrayList<Runnable>();
	private final Context context;
	/**
	 * Stays false unless set through setLoginSuccess. A run with no stored credentials therefore
	 * ends in the failure branch, with the unknown-error text.
	 */
	private boolean loginSuccess;
	private int loginAttempts;
	private int postAttempts;
	private String errorMessage;
	private String email;
	private String password;
	private RequestParams params;

	public static RequestParams setParams(GetLoginSessionTask task, RequestParams params) {
		task.params = params;
		return params;
	}

	public static String setErrorMessage(GetLoginSessionTask task, String errorMessage) {
		task.errorMessage = errorMessage;
		return errorMessage;
	}

	public static void runRequestLogin(GetLoginSessionTask task) {
		task.requestLogin();
	}

	public static boolean setLoginSuccess(GetLoginSessionTask task, boolean loginSuccess) {
		task.loginSuccess = loginSuccess;
		return loginSuccess;
	}

	public static RequestParams getParams(GetLoginSessionTask task) {
		return task.params;
	}

	public static void runPostLogin(GetLoginSessionTask task) {
		task.postLogin();
	}

	public static boolean isAsync(GetLoginSessionTask task) {
		return task.async;
	}

	public static List<Runnable> getSuccessCallbacks(GetLoginSessionTask task) {
		return task.successCallbacks;
	}

	public static String getErrorMessage(GetLoginSessionTask task) {
		return task.errorMessage;
	}

	public static Context getContext(GetLoginSessionTask task) {
		return task.context;
	}

	public GetLoginSessionTask(Context context) {
		this.context = context;
	}

	/**
	 * With async set, onPostExecute skips forceDoc and the success callbacks. Those stay reachable
	 * through getSuccessCallbacks. Like the register methods, this must be called before execute.
	 */
	public GetLoginSessionTask asyncCallback() {
		this.async = true;
		return this;
	}

	public GetLoginSessionTask registerCallback(Runnable r) {
		this.successCallbacks.add(r);
		return this;
	}

	public GetLoginSessionTask registerFailCallback(Runnable r) {
		this.failCallbacks.add(r);
		return this;
	}

	@Override
	protected Void doInBackground(Void... params) {
		email = HKGLoginCredential.getCurrentEmail(context);
		password = HKGLoginCredential.getCurrentPassword(context);

		// Only attempt to log in when credentials are stored
		if (email != null && password != null) {
			requestLogin();
		}
		return null;
	}

	private void requestLogin() {
		loginAttempts++;
		// Only the first call sends the GET. Later calls, such as through runRequestLogin, just
		// raise the count, so the form is fetched at most once per task.
		if (loginAttempts <= 1) {
			String url = new DatURLBuilder(DatURL.LOGIN).setMobile(true).setHKGServer(2)
					.getURL();
			Log.w("WTF", url);
			MainActivity.getSyncHTTPClient(context).get(url, new LoginFormHandler(this));
		}
	}

	private void postLogin() {
		postAttempts++;
		// Needs params already stored through setParams, or the put calls hit null. Only the first
		// call posts.
		if (postAttempts <= 1) {
			params.put("ctl00$ContentPlaceHolder1$txt_email", email);
			params.put("ctl00$ContentPlaceHolder1$txt_pass", password);

			String url = new DatURLBuilder(DatURL.LOGIN).setMobile(true).setHKGServer(2)
					.getURL();

			MainActivity.getSyncHTTPClient(context).post(url, params, new LoginResponseHandler(this));
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!loginSuccess) {
			// Shows the login label, a colon and the error. With errorMessage null, the
			// unknown-error string is used.
			Toast.makeText(
					context,
					MessageFormat.format(
							"{0}: {1}",
							context.getString(R.string.login),
							errorMessage == null ? context.getString(R.string.error_unknown)
									: errorMessage), Toast.LENGTH_SHORT).show();
			for (Runnable r : failCallbacks) {
				r.run();
			}
			// Cleared after running so each fail callback fires at most once.
			failCallbacks.clear();
		} else if (!async) {
			LoginActivity.forceDoc = true;
			for (Runnable r : successCallbacks) {
				r.run();
			}
			// Cleared after running so each success callback fires at most once.
			successCallbacks.clear();
		}
	}
}
