/*
 * Positive-button callback that only runs the supplied runnable and does not call the base class
 * handler.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

public final class DialogRunnableCallback extends MaterialDialog.ButtonCallback {
	final Runnable runnable;

	public DialogRunnableCallback(final Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onPositive(final MaterialDialog dialog) {
		runnable.run();
	}
}
