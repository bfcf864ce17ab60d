/*
 * Button handling for the photo preview dialog. Positive sends the image, neutral calls
 * showMaxSideDialogStatic, and negative sends the original without compression.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class ImageDialogButtonCallback extends ButtonCallback {

	final ReplyFragment		fragment;
	final ImageShareHandler	shareHandler;

	public ImageDialogButtonCallback(ReplyFragment replyFragment, ImageShareHandler imageShareHandler) {
		this.fragment = replyFragment;
		this.shareHandler = imageShareHandler;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		// If compression has not finished, sendWhenReady tells onPostExecute to attach the image
		// once it is done, and a progress dialog shows meanwhile.
		if (!shareHandler.compressed) {
			shareHandler.sendWhenReady = true;
			shareHandler.showProgressDialog();
		} else {
			shareHandler.attachImage();
		}
		super.onPositive(dialog);
	}

	@Override
	public void onNeutral(MaterialDialog dialog) {
		ReplyFragment.showMaxSideDialogStatic(fragment);
		super.onNeutral(dialog);
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		// Setting cancelled makes attachImage pick the original photo and makes a still-running
		// compression skip its UI updates.
		shareHandler.cancelled = true;
		shareHandler.attachImage();
		super.onNegative(dialog);
	}
}
