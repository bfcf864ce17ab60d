/*
 * Button handling for the dialog shown when the compressed file is larger than the original.
 * Positive uploads the pending compressed file. Negative calls
 * ReplyFragment.showPhotoPreviewDialog instead of uploading.
 */
package unnamed;

import android.net.Uri;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

class SendDialogButtonCallback extends ButtonCallback {
	final ImageShareHandler	shareHandler;

	SendDialogButtonCallback(ImageShareHandler imageShareHandler) {
		shareHandler = imageShareHandler;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		ReplyFragment.uploadToHollandpk(shareHandler.fragment, Uri.fromFile(ReplyFragment.getPendingImageFile(shareHandler.fragment)));
		super.onPositive(dialog);
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		ReplyFragment.showPhotoPreviewDialog(shareHandler.fragment);
		super.onNegative(dialog);
	}
}
