/*
 * Clears the handler's sendWhenReady flag when the progress dialog is cancelled, so a finished
 * compression no longer triggers attachImage.
 */
package unnamed;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final ImageShareHandler	shareHandler;

	ProgressCancelListener(ImageShareHandler imageShareHandler) {
		shareHandler = imageShareHandler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		shareHandler.sendWhenReady = false;
	}
}
