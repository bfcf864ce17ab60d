/*
 * Turns a two-button dialog into a copy choice: the positive button copies the topic content and
 * the negative button copies its URL. Each choice puts a plain-text clip with its own label on the
 * clipboard and shows a short toast naming what was copied.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.R;

public final class ClipboardCopyCallback extends MaterialDialog.ButtonCallback {
	final Activity activity;
	/**
	 * This is the text that the positive button puts on the clipboard.
	 */
	final String   content;
	/**
	 * This is the text that the negative button puts on the clipboard.
	 */
	final String   url;

	public ClipboardCopyCallback(final Activity activity, final String content, final String url) {
		this.activity = activity;
		this.content = content;
		this.url = url;
	}

	@Override
	public void onPositive(final MaterialDialog dialog) {
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("hkg_topic_content", content));
		// The toast is shown only after setPrimaryClip has returned.
		Toast.makeText(activity, activity.getString(R.string.menu_copy_clipboard_content), Toast.LENGTH_SHORT).show();
		super.onNegative(dialog);
	}

	@Override
	public void onNegative(final MaterialDialog dialog) {
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("hkg_topic_url", url));
		Toast.makeText(activity, activity.getString(R.string.menu_copy_clipboard_url), Toast.LENGTH_SHORT).show();
		super.onPositive(dialog);
	}
}
