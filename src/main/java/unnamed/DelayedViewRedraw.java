/*
 * Delayed action whose performAction redraws the text view by posting an invalidate to the
 * activity's UI thread.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

public class DelayedViewRedraw extends DelayedAction {

	public DelayedViewRedraw(Activity activity, TextView textView,
			long delayTime) {
		super(activity, textView, delayTime);
	}

	@Override
	public void performAction() {
		this.activity.runOnUiThread(new ViewInvalidateRunnable(this));
	}
}
