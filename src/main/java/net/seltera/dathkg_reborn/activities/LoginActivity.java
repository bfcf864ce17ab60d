/*
 * Runs the login screen: it fills and checks the email and password form, requests the login page,
 * posts the credentials, and routes the reply to success callbacks, form errors or a retry. The
 * static instance keeps one screen live, and a second onCreate finishes itself. attemptLogin won't
 * start a UserLoginTask until params has been set through setParams; until then the login is
 * marked pending, and requestLogin fetches the page up to five times. In re-login mode the form is
 * hidden, and hiding the progress indicator runs the re-login fail callbacks and closes the
 * screen.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.handlers.DatPicasso;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import unnamed.MainRefreshTask;
import unnamed.LoginAttemptTask;
import unnamed.ReLoginTask;
import unnamed.LoginEditorActionListener;
import unnamed.LoginButtonClickListener;
import unnamed.LoginCancelClickListener;
import unnamed.LoginStateTask;
import unnamed.SaveCredentialTask;
import unnamed.RunnableAsyncTask;
import unnamed.LoginPageResponseHandler;
import unnamed.LoginSessionResponseHandler;

public class LoginActivity extends Activity {

	public static final String OLD_EMAIL_PREF = "user_email";

	public static final String OLD_PASSWORD_PREF = "user_password";

	/**
	 * The live login screen. onCreate sets it, and onDestroy clears it only while it still points
	 * at that activity, so a finishing duplicate can't clear the live one.
	 */
	private static LoginActivity instance;

	/**
	 * Set true by a successful login, just before the success callbacks run.
	 */
	public static boolean forceDoc = false;

	/**
	 * Static, so callbacks survive between screens; a successful login runs them in order and then
	 * empties the list.
	 */
	static List<Runnable> successCallbacks = new ArrayList<>();
	/**
	 * Run and emptied when a re-login screen hides its progress; a successful login empties it
	 * without running them.
	 */
	private static List<Runnable> reLoginFailCallbacks = new ArrayList<>();
	private static Runnable defaultSuccessCallback = new MainRefreshTask();

	@Bind(R.id.email)
	EditText mEmailView;
	@Bind(R.id.password)
	EditText mPasswordView;
	@Bind(R.id.login_swipe_refresh_layout)
	SwipeRefreshLayout laySwipe;
	@Bind(R.id.icon)
	ImageView              icon;
	@Bind(R.id.email_sign_in_button)
	Button                 mEmailSignInButton;
	@Bind(R.id.guest_sign_in_button)
	Button                 mGuestButton;

	/**
	 * Non-null while a login post is in flight; onPostExecute and onCancelled set it back to null.
	 */
	UserLoginTask loginTask;
	/**
	 * Taken from the new_account extra. It skips prefilling the form and saving credentials before
	 * validation, rejects an email that is already stored, and clears cookies before posting.
	 */
	boolean newAccount;

	/**
	 * Form parameters for the login post; attemptLogin won't start a login while this is null.
	 */
	private RequestParams params;
	/**
	 * Set once requestLogin gives up after five fetches; a later pending attemptLogin then starts
	 * fetching again.
	 */
	private boolean maxRetriesReached = false;
	private boolean reLogin           = false;
	/**
	 * Set while a login asked for before the login form was loaded waits for the form; the form
	 * handler then runs it.
	 */
	private boolean loginPending      = false;
	private int loginAttempts = 0;
	/**
	 * Failed login posts since the last attemptLogin.
	 */
	private int retryCount    = 0;

	/**
	 * Static accessors expose this activity's private state to other classes; setParams returns
	 * the value it stores.
	 */
	public static RequestParams setParams(LoginActivity activity, RequestParams params) {
		return activity.params = params;
	}

	public static boolean isReLogin(LoginActivity activity) {
		return activity.reLogin;
	}

	public static boolean isLoginPending(LoginActivity activity) {
		return activity.loginPending;
	}

	public static UserLoginTask getLoginTask(LoginActivity activity) {
		return activity.loginTask;
	}

	/**
	 * Goes through requestLogin, so the call counts toward its five-fetch limit.
	 */
	public static void triggerLogin(LoginActivity activity) {
		activity.requestLogin();
	}

	public static RequestParams getParams(LoginActivity activity) {
		return activity.params;
	}

	/**
	 * The same Runnable can be added more than once; it stays until a successful login.
	 */
	public static void registerSuccessCallback(Runnable callback) {
		successCallbacks.add(callback);
	}

	public static void registerReloginFailCallback(Runnable callback) {
		reLoginFailCallbacks.add(callback);
	}

	/**
	 * Does nothing when no MainActivity exists; otherwise it posts ReLoginTask to that activity's
	 * UI thread.
	 */
	public static void reLogin() {
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().runOnUiThread(new ReLoginTask());
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(DatColorTheme.getColor(this, DatColorType.COLOR_PRIMARY)));

		setContentView(R.layout.activity_login);
		// Must follow setContentView, because the bound views are looked up in that layout.
		ButterKnife.bind(this);

		// Forces the status bar to show even under a fullscreen window setting.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		DatPicasso.getInstance(this).load(R.drawable.logo).fit().into(icon);

		// re_login hides the form and new_account leaves it empty; the two error strings are
		// passed in by showProgress from a failed re-login screen.
		reLogin = getIntent().getBooleanExtra("re_login", false);
		newAccount = getIntent().getBooleanExtra("new_account", false);
		String emailError = getIntent().getStringExtra("email_error");
		String passwordError = getIntent().getStringExtra("password_error");

		// A duplicate screen closes here, but it has already run the lines above, such as the logo
		// load.
		if (instance != null) {
			finish();
			Log.w("WTF", "Login instance exists, exiting");
		} else {
			Log.w("WTF", "Singleton, continue logging in");
			instance = this;

			if (reLogin && MainActivity.getInstance() != null) {
				MainActivity.getInstance().userLogout(false, false);
			}

			if (!newAccount) {
				mEmailView.setText(HKGLoginCredential.getCurrentEmail(this));
				mPasswordView.setText(HKGLoginCredential.getCurrentPassword(this));
			}

			if (emailError != null) {
				mEmailView.setError(emailError);
			}

			mPasswordView.setOnEditorActionListener(new LoginEditorActionListener(this));

			if (mPasswordView != null) {
				mPasswordView.setError(passwordError);
			}

			mEmailSignInButton.setOnClickListener(new LoginButtonClickListener(this));
			mGuestButton.setOnClickListener(new LoginCancelClickListener(this));

			// Re-login shows only the retry button. The fields are hidden and disabled but keep
			// their prefilled values, which attemptLogin still reads.
			if (reLogin) {
				mEmailView.setVisibility(View.GONE);
				mPasswordView.setVisibility(View.GONE);
				mEmailSignInButton.setText(R.string.button_retry_login);
				findViewById(R.id.pass_reset_view).setVisibility(View.GONE);
				mGuestButton.setVisibility(View.GONE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams
						.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				mEmailView.setEnabled(false);
				mPasswordView.setEnabled(false);
			}

			// The swipe layout only serves as a progress indicator, so pull-to-refresh is
			// disabled.
			laySwipe.setEnabled(false);
			laySwipe.setColorSchemeColors(DatColorTheme.getColor(this, DatColorType
					.POST_COLOR_SELECTED));

			// The list is static and outlives screens, so this check keeps the default callback
			// from being added twice.
			if (!successCallbacks.contains(defaultSuccessCallback)) {
				registerSuccessCallback(defaultSuccessCallback);
			}

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				laySwipe.setPadding(0, 0, 0, 0);
			}

			// Posted so that LoginStateTask runs later on the UI thread, after onCreate has
			// returned.
			laySwipe.post(new LoginStateTask(this));
		}
	}

	/**
	 * Runs SaveCredentialTask either on the AsyncTask thread pool, through RunnableAsyncTask, or
	 * directly on the calling thread. The AsyncTask is built in both cases but only executed when
	 * isBackground is true.
	 */
	final void performLogin(boolean isBackground, String email, String password) {
		Runnable task = new SaveCredentialTask(this, email, password);
		AsyncTask<Void, Void, Void> thread = new RunnableAsyncTask(this, task);
		if (isBackground) {
			thread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.run();
		}
	}

	/**
	 * Attempts to sign in or register the account specified by the login form. If there are form
	 * errors (invalid email, missing fields, etc.), the errors are presented and no actual login
	 * attempt is made.
	 */
	public void attemptLogin() {
		// Only one login post at a time: while loginTask is set, further calls are ignored.
		if (loginTask != null) {
			return;
		}

		retryCount = 0;
		loginPending = false;

		mEmailView.setError(null);
		mPasswordView.setError(null);

		String email = mEmailView.getText().toString();
		String password = mPasswordView.getText().toString();

		// Existing accounts save the typed credentials in the background before validation; new
		// accounts save them only after a successful login (see onPostExecute).
		if (!newAccount) {
			performLogin(true, email, password);
		}

		// Each failing check overwrites focusView, so the last failure gets focus: with both email
		// and password bad, the password field is focused.
		boolean cancel = false;
		View focusView = null;
		if (TextUtils.isEmpty(email)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} else if (!DatStringUtils.isEmailValid(email)) {
			mEmailView.setError(getString(R.string.error_invalid_email));
			focusView = mEmailView;
			cancel = true;
		}

		if (!isPasswordValid(password)) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		// A new account is rejected when the stored credentials contain a match for a credential
		// holding only this email.
		if (newAccount) {
			HKGLoginCredential cred = new HKGLoginCredential();
			cred.email = email;

			if (Database.getLoginCredentials(this).contains(cred)) {
				mEmailView.setError(getString(R.string.error_email_registered));
				focusView = mEmailView;
				cancel = true;
			}
		}

		// The input is valid but there are no form params yet. The login is marked pending, a
		// not-ready toast is shown, and the attempt is cancelled with focus on the email field.
		if (!cancel && params == null) {
			loginPending = true;
			if (reLogin) {
				Toast.makeText(this, R.string.error_relogin_not_ready, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.error_login_not_ready, Toast.LENGTH_SHORT).show();
			}

			// After requestLogin has given up, its counter is back at 0, so this starts a fresh
			// round of page fetches.
			if (maxRetriesReached) {
				requestLogin();
			}

			focusView = mEmailView;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			// Progress shows before the task starts; the task's callbacks or retry hide it later.
			showProgress(true);
			loginTask = new UserLoginTask(this, email, password);
			loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * At least 6 characters: "abcde" fails and "abcdef" passes; no other rule applies.
	 */
	private boolean isPasswordValid(String password) {
		return password.length() >= 6;
	}

	/**
	 * Shows or hides the refresh indicator. When hiding it during a re-login, any form errors are
	 * passed to a new login screen, the re-login fail callbacks are run and this screen closes.
	 */
	public void showProgress(final boolean show) {
		laySwipe.setRefreshing(show);

		// The fields are hidden in re-login mode, so any errors on them are shown by opening an
		// ordinary login screen that carries them as extras.
		if (!show && reLogin) {
			String emailError = (mEmailView.getError() != null) ? mEmailView.getError()
					.toString() : null;
			String passwordError = (mPasswordView.getError() != null) ? mPasswordView.getError()
					.toString() : null;
			if (emailError != null || passwordError != null) {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("email_error", emailError);
				loginIntent.putExtra("password_error", passwordError);
				startActivity(loginIntent);
			}

			for (Runnable r : reLoginFailCallbacks) {
				r.run();
			}

			// Emptied after running, so each callback fires once.
			reLoginFailCallbacks.clear();

			finish();
		}
	}

	private void requestLogin() {
		showProgress(true);

		// Pre-increment: calls 1 to 5 fetch the page, and the 6th shows the max-retry toast and
		// resets the count to 0.
		if (++loginAttempts > 5) {
			Toast.makeText(this, R.string.error_cloudflare_max_retry, Toast.LENGTH_SHORT).show();
			showProgress(false);
			maxRetriesReached = true;
			loginPending = false;
			loginAttempts = 0;
		} else {
			// The same login URL, mobile and server 2, that UserLoginTask posts to.
			String url = new DatURLBuilder(DatURL.LOGIN).setMobile(true).setHKGServer(2).getURL();

			Log.w("WTF", url);

			AsyncHttpClient client = MainActivity.getAsyncHTTPClient(this);
			client.get(url, new LoginPageResponseHandler(this));
		}
	}

	public void retry() {
		loginAttempts = 0;

		// Only attemptLogin resets retryCount. Calls 1 to 3 retry; the 4th shows the
		// too-many-retries error and hides progress.
		if (++retryCount > 3) {
			mEmailView.setError(getString(R.string.error_too_many_retries));
			mEmailView.requestFocus();
			showProgress(false);
		} else {
			// Hides the indicator directly rather than through showProgress(false), which in
			// re-login mode would close the screen.
			laySwipe.setRefreshing(false);

			// Runs later on the UI thread; by then onPostExecute has already cleared loginTask.
			laySwipe.post(new LoginAttemptTask(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With no MainActivity alive, starts one with the exit extra set.
		if (MainActivity.getInstance() == null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("exit", true);
			startActivity(intent);
		}
	}

	/**
	 * Represents an asynchronous login/registration task used to authenticate the user.
	 */
	public static class UserLoginTask extends AsyncTask<Void, Void, Void> {

		final LoginActivity activity;

		private final String email;
		private final String password;

		/**
		 * Stays null unless setResponse stores a reply; onPostExecute treats null as a failed
		 * post.
		 */
		private String response = null;

		public static String setResponse(UserLoginTask task, String response) {
			return task.response = response;
		}

		UserLoginTask(LoginActivity activity, String email, String password) {
			this.activity = activity;
			this.email = email;
			this.password = password;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Clears the cookie store so a new account's post doesn't carry the previous session's
			// cookies.
			if (activity.newAccount) {
				PersistentCookieStore cookieStore = MainActivity.getCookieStore(activity);
				cookieStore.clear();
			}

			// Adds the email and password to the activity's shared params under the form's field
			// names, so repeated attempts reuse the same object.
			LoginActivity.getParams(activity).put("ctl00$ContentPlaceHolder1$txt_email", email);
			LoginActivity.getParams(activity).put("ctl00$ContentPlaceHolder1$txt_pass", password);

			String url = new DatURLBuilder(DatURL.LOGIN).setMobile(true).setHKGServer(2).getURL();

			SyncHttpClient client = MainActivity.getSyncHTTPClient(activity);
			// A synchronous post on this background thread, so doInBackground returns only after
			// LoginSessionResponseHandler has handled the reply.
			client.post(url, LoginActivity.getParams(activity), new LoginSessionResponseHandler(this));

			return null;
		}

		@Override
		protected void onPostExecute(final Void aVoid) {
			activity.loginTask = null;

			if (response == null) {
				activity.retry();
			} else if (response.contains("pageRedirect||http://")) {
				if (activity.newAccount) {
					// A new account then stores its credentials on this thread, and the sidebar drops the
					// previous account's member, so the next page loads the new one.
					activity.performLogin(false, email, password);
					MainActivity.getProfileAdapter().setMember(null);
				}

				// The re-login fail callbacks, which showProgress(false) runs when a re-login screen
				// closes, are dropped on success.
				LoginActivity.reLoginFailCallbacks.clear();
				activity.showProgress(false);
				LoginActivity.forceDoc = true;

				// Runs on the UI thread in registration order; the list is then emptied so
				// callbacks don't fire on a later login.
				for (Runnable r : LoginActivity.successCallbacks) {
					r.run();
				}

				LoginActivity.successCallbacks.clear();

				if (LoginActivity.isReLogin(activity)) {
					Toast.makeText(activity, R.string.success_relogin, Toast.LENGTH_SHORT).show();
				}

				activity.finish();
			} else {
				// The reply is split on "|". With five or more parts, split[3] is parsed as HTML.
				// For example, "a|b|c|<font color=red>x</font>|e" gives 5 parts, and the red text
				// "x" becomes the error.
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

					// Red text without that character is shown: empty text on the email field as a
					// null-response error, any other text on the password field. No red element,
					// or text containing the character, gives the incorrect-email error.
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
			// Clears loginTask so another login can start, and hides progress, which in re-login
			// mode also closes the screen.
			activity.loginTask = null;
			activity.showProgress(false);
		}
	}
}
