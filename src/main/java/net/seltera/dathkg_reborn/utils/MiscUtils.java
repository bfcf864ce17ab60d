package net.seltera.dathkg_reborn.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;

import unnamed.ConfirmRunnableCallback;
import unnamed.ConfirmTextCallback;
import unnamed.PasswordCheckCallback;
import unnamed.PrivacyPasswordTextWatcher;
import unnamed.PrivacyPasswordCallback;
import unnamed.PrivacyUnlockCallback;

/**
 * Small helpers for views, dialogs and hashing, plus the privacy password (PrivacyUtils), the GZIP used by the
 * local database (CompressUtils) and paths on the storage (FilePath).
 */
public class MiscUtils {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Words that the forum refuses in posts. The forum's list is not in the sources, so it is empty until
	 * someone fills it in; bannedWordsCheck then lets every text through.
	 */
	private static final String[] BANNED_WORDS = {};

	/** When the privacy password was last typed right (ms); it stays valid for "privacy_password_expire" minutes. */
	private static long lastAuthTime;

	public static int dpToPx(final Context context, final int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void setMargins(final View view, final int left, final int top, final int right, final int bottom) {
		if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
			view.requestLayout();
		}
	}

	public static int getNumCores() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** The user agent of the image requests: a mobile browser's, as image hosts serve browsers. */
	public static String getUserAgent() {
		return "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B) AppleWebKit/537.36 (KHTML, like Gecko) "
				+ "Chrome/45.0.2454.94 Mobile Safari/537.36";
	}

	/** SHA-256 of the UTF-8 bytes as 64 lowercase hex digits (the privacy password is stored this way). */
	public static String sha256(final String s) throws NoSuchAlgorithmException {
		final byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8));
		return String.format("%064x", new java.math.BigInteger(1, digest));
	}

	/** Photos load in full without a tap when the phone is on Wi-Fi. */
	public static boolean shouldAutoLoadPhotos(final Context context) {
		final NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Greatest common divisor of all the numbers. */
	public static int gcd(final List<Integer> numbers) {
		int result = 0;
		for (int number : numbers) {
			int a = Math.abs(result);
			number = Math.abs(number);
			while (number != 0) {
				final int rest = a % number;
				a = number;
				number = rest;
			}
			result = a;
		}
		return result;
	}

	/** How far the list is scrolled, from 0 (top) to 1 (bottom). */
	public static float calculateScrollProgress(final RecyclerView recyclerView) {
		final int scrollable = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
		return scrollable <= 0 ? 0f : (float) recyclerView.computeVerticalScrollOffset() / scrollable;
	}

	/** Colours the status bar, where the system allows it (Lollipop and above). */
	public static void setNotificationBarColorRes(final Activity activity, final int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}

	public static void setLastAuthTime(final long time) {
		lastAuthTime = time;
	}

	/** Asks with the title, message and icon, and runs the action on yes. */
	public static void actionPrompt(final Activity activity, final String title, final String message, final int iconRes,
			final Runnable action) {
		new MaterialDialog.Builder(activity).title(title).content(message).iconRes(iconRes)
				.positiveText(R.string.dialog_yes).negativeText(R.string.dialog_cancel)
				.callback(new ConfirmRunnableCallback(action)).show();
	}

	/**
	 * Runs the action when the (lowercased) text holds none of the banned words; otherwise asks first, naming
	 * the word.
	 */
	public static void bannedWordsCheck(final Activity activity, final String text, final Runnable action) {
		for (final String word : BANNED_WORDS) {
			if (text.contains(word)) {
				actionPrompt(activity, activity.getString(R.string.title_banned_words), MessageFormat.format(
						activity.getString(R.string.message_banned_words), word), R.drawable.ic_menu_warning, action);
				return;
			}
		}
		action.run();
	}

	/** GZIP of the JSON that utils.Database keeps. */
	public static class CompressUtils {

		public static byte[] compress(final String s) {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				final GZIPOutputStream out = new GZIPOutputStream(bytes);
				out.write(s.getBytes(UTF_8));
				out.close();
			} catch (final IOException e) {
				throw new IllegalStateException(e);
			}
			return bytes.toByteArray();
		}

		public static String decompress(final byte[] compressed) throws IOException {
			final GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), UTF_8);
		}
	}

	/** A path that is built up one name at a time. */
	public static class FilePath {

		private final String path;

		public FilePath(final String path) {
			this.path = path;
		}

		public FilePath join(final String name) {
			return new FilePath(new File(path, name).getPath());
		}

		public String getPath() {
			return path;
		}
	}

	/**
	 * The privacy password: protected areas ask for it (once it is set, and again once "privacy_password_expire"
	 * minutes have passed since it was last typed), and dangerous account actions ask for the login password.
	 */
	public static class PrivacyUtils {

		public static void runProtectedAction(final Activity activity, final Runnable action, final String error) {
			final String hash = MainActivity.getSP(activity).getString("privacy_password", null);
			if (hash == null || System.currentTimeMillis() - lastAuthTime < MainActivity.getSP(activity).getInt(
					"privacy_password_expire", 5) * 60000L) {
				action.run();
			} else {
				passwordInput(activity, R.string.title_dialog_privacy_password, error).input(null, null, false,
						new PasswordCheckCallback(activity, action, hash)).show();
			}
		}

		/** Runs the action once the login password is typed. */
		public static void runDangerousAction(final Activity activity, final Runnable action, final String error) {
			passwordInput(activity, R.string.title_dialog_login_password, error).input(null, null, false,
					new ConfirmTextCallback(HKGLoginCredential.getCurrentPassword(activity), activity, action)).show();
		}

		/** Sets a privacy password: typed twice, the button is enabled once both match and are long enough. */
		public static void onProtectStart(final Activity activity) {
			final EditText password = passwordEditText(activity, R.string.prompt_enter_password);
			final EditText confirmation = passwordEditText(activity, R.string.hint_privacy_password_again);
			final TextView status = new TextView(activity);
			status.setText(R.string.prompt_enter_password);
			final LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(password);
			layout.addView(confirmation);
			layout.addView(status);
			final MaterialDialog dialog = new MaterialDialog.Builder(activity).title(R.string.title_dialog_set_privacy_password)
					.customView(layout, true).positiveText(R.string.action_save).negativeText(R.string.action_cancel)
					.callback(new PrivacyPasswordCallback(activity, password)).show();
			dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
			final TextWatcher watcher = new PrivacyPasswordTextWatcher(dialog, status, password, confirmation);
			password.addTextChangedListener(watcher);
			confirmation.addTextChangedListener(watcher);
		}

		/** Removes the privacy password once it is typed. */
		public static void onProtectEnd(final Activity activity, final String hash, final String error) {
			passwordInput(activity, R.string.title_dialog_remove_privacy_password, error).input(null, null, false,
					new PrivacyUnlockCallback(activity, hash)).show();
		}

		private static MaterialDialog.Builder passwordInput(final Activity activity, final int title, final String error) {
			final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title(title)
					.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
					.positiveText(R.string.action_done);
			return error == null ? builder : builder.content(error);
		}

		private static EditText passwordEditText(final Activity activity, final int hint) {
			final EditText editText = new EditText(activity);
			editText.setHint(hint);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			return editText;
		}
	}
}
