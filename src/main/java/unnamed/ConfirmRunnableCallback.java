/*
 * Dialog button callback that lets the base class handle the positive click first, then runs the
 * supplied runnable.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ConfirmRunnableCallback extends MaterialDialog.ButtonCallback {
	final Runnable runnable;

	public ConfirmRunnableCallback(final Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onPositive(final MaterialDialog dialog) {
		super.onPositive(dialog);
		runnable.run();
	}
}
