/*
 * Coordinates sending a camera photo from the reply screen. When the preview dialog shows, onShow
 * takes the dialog's title view for status text and loads the photo. BitmapInfoCallback then
 * starts ImageCompressTask, which writes the pending file. The dialog buttons, the progress cancel
 * listener and the compress task coordinate through the compressed, sendWhenReady and cancelled
 * flags. attachImage finally decides which file goes to uploadToHollandpk.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.koushikdutta.ion.Ion;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class ImageShareHandler implements DialogInterface.OnShowListener {

	final ReplyFragment	fragment;
	/**
	 * Title view of the preview dialog. It is null until onShow runs, and onPostExecute skips the
	 * summary text while it is null.
	 */
	TextView 		statusText;
	final ImageView 		imageView;
	ProgressDialog 		progressDialog;
	public boolean 		compressed;
	public boolean 		sendWhenReady;
	public boolean 		cancelled;

	public ImageShareHandler(ReplyFragment replyFragment, ImageView imageView) {
		this.fragment = replyFragment;
		this.statusText = null;
		this.imageView = imageView;
	}

	public void compressImageAsync() {
		new ImageCompressTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		MaterialDialog materialDialog = (MaterialDialog) dialog;
		statusText = materialDialog.getTitleView();
		Ion.with(imageView).fadeIn(true).smartSize(true).load(Uri.fromFile(ReplyFragment.getPhotoFile(fragment)).getPath()).withBitmapInfo().setCallback(new BitmapInfoCallback(this));
	}

	public void attachImage() {
		// The original is uploaded when the user declined compression or compression produced no
		// file.
		if (cancelled || ReplyFragment.getPendingImageFile(fragment) == null) {
			ReplyFragment.uploadToHollandpk(fragment, Uri.fromFile(ReplyFragment.getPhotoFile(fragment)));
		} else {
			// A compressed file larger than the original needs the user's choice through
			// SendDialogButtonCallback before anything uploads.
			if (ReplyFragment.getPendingImageFile(fragment).length() > ReplyFragment.getPhotoFile(fragment).length()) {
				new MaterialDialog.Builder(ReplyFragment.getHostActivity(fragment)).title(R.string.send_smaller_title).iconRes(R.drawable.alert).content(R.string.send_smaller_content).positiveText(R.string.yes_send_smaller).negativeText(R.string.no_send_smaller).positiveColorRes(R.color.dat_red_primary).callback(new SendDialogButtonCallback(this)).showListener(DatColorTheme.getShowListener()).show();
			} else {
				ReplyFragment.uploadToHollandpk(fragment, Uri.fromFile(ReplyFragment.getPendingImageFile(fragment)));
			}
		}
	}

	public void showProgressDialog() {
		progressDialog = ProgressDialog.show(ReplyFragment.getHostActivity(fragment), fragment.getString(R.string.preparing), fragment.getString(R.string.wait), true, true, new ProgressCancelListener(this));
	}
}
