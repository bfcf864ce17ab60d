/*
 * Cancel handler, as its interface shows, that reopens the photo preview through
 * ReplyFragment.showPhotoPreviewDialog each time the dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class ReplyDismissListener implements DialogInterface.OnCancelListener {
	final ReplyFragment	fragment;

	public ReplyDismissListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		ReplyFragment.showPhotoPreviewDialog(fragment);
	}
}
