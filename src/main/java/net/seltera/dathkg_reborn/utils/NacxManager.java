package net.seltera.dathkg_reborn.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.InputType;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import unnamed.AlbumListHandler;
import unnamed.AuthCodeListener;
import unnamed.CreateAlbumHandler;
import unnamed.OAuthResponseHandler;
import unnamed.PasswordListener;
import unnamed.PhotoUploadHandler;
import unnamed.PutToAlbumCallback;
import unnamed.ResetAuthListener;

/**
 * Client of the image hosts: na.cx, with an optional OAuth login (account and password dialogs, then the
 * authorize page; the access token is kept in the preferences "nacx_access_token" until
 * "nacx_access_token_expire") so that uploads go into the account's album named by "nacx_album_name", and
 * holland.pk as the fallback host.
 */
public class NacxManager {

	/** The app's client id at na.cx. */
	private static final String CLIENT_ID = "datHKG";
	/** How long a token is taken to be valid after the login. */
	private static final long TOKEN_LIFETIME_MS = TimeUnit.DAYS.toMillis(30);

	private final Activity activity;
	private String accessToken;
	private String albumId;
	/** The account (e-mail) typed in the login dialog. */
	private String authCode;
	private String password;

	public NacxManager(final Activity activity) {
		this.activity = activity;
		if (MainActivity.getSP(activity).getLong("nacx_access_token_expire", 0) > System.currentTimeMillis()) {
			accessToken = MainActivity.getSP(activity).getString("nacx_access_token", null);
		}
	}

	public static long getTokenLifetimeMs() {
		return TOKEN_LIFETIME_MS;
	}

	public boolean isAuthorized() {
		return accessToken != null;
	}

	/** The user turned the login off after a failed upload (NacxDisableAuthRunnable). */
	public boolean isAuthDisabled() {
		return MainActivity.getSP(activity).getBoolean("nacx_disable_auth", false);
	}

	public String getAlbumID() {
		return albumId;
	}

	public String getAlbumName() {
		return MainActivity.getSP(activity).getString("nacx_album_name", "datHKG");
	}

	/** Starts the login with the account dialog. */
	public void authorizeAccount() {
		showAuthInputOn(this, false);
	}

	/** Asks, then forgets the token (ResetAuthListener). */
	public void resetAuth() {
		MiscUtils.actionPrompt(activity, activity.getString(R.string.title_dialog_nacx_unauth),
				activity.getString(R.string.message_dialog_nacx_unauth), R.drawable.ic_menu_warning,
				new ResetAuthListener(this));
	}

	/**
	 * Uploads the image to na.cx. When logged in (and the login isn't turned off), the album is looked up by
	 * name, or made, first, so that the image goes into it.
	 */
	public void uploadPhoto(final InputStream image, final AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		params.put("image", image);
		final Runnable upload = new PhotoUploadHandler(this, params, handler);
		if (isAuthorized() && !isAuthDisabled()) {
			MainActivity.getAsyncHTTPClient(activity).get(activity, new DatURLBuilder(DatURL.NACX_GET_ALL_ALBUMS).getURL(),
					getAuthHeaders(this), null, new AlbumListHandler(this, new PutToAlbumCallback(this, upload)));
		} else {
			upload.run();
		}
	}

	/** Uploads the image to holland.pk, the fallback host. */
	public void uploadHollandpk(final InputStream image, final AsyncHttpResponseHandler handler) {
		final RequestParams params = new RequestParams();
		params.put("file", image);
		MainActivity.getAsyncHTTPClient(activity).post(new DatURLBuilder(DatURL.HOLLANDPK_UPLOAD).getURL(), params,
				handler);
	}

	/** The bearer token while logged in and the login isn't turned off; no header otherwise. */
	public static Header[] getAuthHeaders(final NacxManager manager) {
		return manager.isAuthorized() && !manager.isAuthDisabled() ? new Header[] { new BasicHeader("Authorization",
				"Bearer " + manager.accessToken) } : new Header[0];
	}

	/** The account dialog; invalid tells that the last entry was no e-mail address. */
	public static void showAuthInputOn(final NacxManager manager, final boolean invalid) {
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(manager.activity)
				.title(R.string.title_dialog_nacx_account)
				.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
				.positiveText(R.string.action_done);
		if (invalid) {
			builder.content(R.string.error_invalid_email);
		}
		builder.input(null, manager.authCode, false, new AuthCodeListener(manager)).show();
	}

	public static void showPasswordDialogOn(final NacxManager manager) {
		new MaterialDialog.Builder(manager.activity).title(R.string.title_dialog_nacx_password)
				.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
				.positiveText(R.string.action_done).input(null, null, false, new PasswordListener(manager)).show();
	}

	/** Fetches the authorize page; OAuthResponseHandler logs in on it. */
	public static void startOAuthOn(final NacxManager manager) {
		final String url = new DatURLBuilder(DatURL.NACX_OAUTH).setApiKey(CLIENT_ID).getURL();
		final ProgressDialog progressDialog = ProgressDialog.show(manager.activity,
				manager.activity.getString(R.string.app_wait), manager.activity.getString(R.string.app_please_wait));
		MainActivity.getAsyncHTTPClient(manager.activity).get(url, new OAuthResponseHandler(manager, url, progressDialog));
	}

	/** Makes the album unless one was found, then runs done. */
	public static void createAlbumOn(final NacxManager manager, final Runnable done) {
		if (manager.albumId != null) {
			done.run();
			return;
		}
		MainActivity.getAsyncHTTPClient(manager.activity).post(manager.activity,
				new DatURLBuilder(DatURL.NACX_NEW_ALBUM).setOtherID(Uri.encode(manager.getAlbumName())).getURL(),
				getAuthHeaders(manager), (RequestParams) null, null, new CreateAlbumHandler(manager, done));
	}

	public static Context getContext(final NacxManager manager) {
		return manager.activity;
	}

	public static String getAccessToken(final NacxManager manager) {
		return manager.accessToken;
	}

	public static void setAccessToken(final NacxManager manager, final String accessToken) {
		manager.accessToken = accessToken;
	}

	public static String getAlbumId(final NacxManager manager) {
		return manager.albumId;
	}

	public static void setAlbumId(final NacxManager manager, final String albumId) {
		manager.albumId = albumId;
	}

	public static String getAlbumNameOf(final NacxManager manager) {
		return manager.getAlbumName();
	}

	public static String getAuthCode(final NacxManager manager) {
		return manager.authCode;
	}

	public static void setAuthCode(final NacxManager manager, final String authCode) {
		manager.authCode = authCode;
	}

	public static String getPassword(final NacxManager manager) {
		return manager.password;
	}

	public static void setPassword(final NacxManager manager, final String password) {
		manager.password = password;
	}
}
