/*
 * Dialog cancel handler that reopens the photo preview through
 * ReplyFragment.showPhotoPreviewDialog each time the dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class ReplyCancelListener implements DialogInterface.OnCancelListener {
	final ReplyFragment	fragment;

	public ReplyCancelListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		ReplyFragment.showPhotoPreviewDialog(fragment);
	}
}
