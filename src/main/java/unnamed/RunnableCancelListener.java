/*
 * Dialog cancel listener that runs the given Runnable on cancel; a null action makes cancelling do
 * nothing.
 */
package unnamed;

import android.content.DialogInterface;

public final class RunnableCancelListener implements DialogInterface.OnCancelListener {
	final Runnable	action;

	public RunnableCancelListener(Runnable action) {
		this.action = action;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (action != null) {
			action.run();
		}
	}
};
