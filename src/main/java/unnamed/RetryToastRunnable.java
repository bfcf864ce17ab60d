/*
 * Shows the retry-count toast for the task held by the given API handler, reaching it through the
 * handler's package-private field.
 */
package unnamed;

import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

class RetryToastRunnable implements Runnable {
	final ReadTopicApiHandler handler;

	RetryToastRunnable(final ReadTopicApiHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Toast.makeText(ReadTopicTask.getFragment(handler.task).getParent(), R.string.setting_retry_count_toast, Toast.LENGTH_SHORT).show();
	}
}
