/*
 * Shows the short retry-count toast, using the parent of the task's fragment as its Context.
 */
package unnamed;

import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

public class ReadTopicToastRunnable implements Runnable {
	final ReadTopicTask task;

	public ReadTopicToastRunnable(final ReadTopicTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		Toast.makeText(ReadTopicTask.getFragment(task).getParent(), R.string.setting_retry_count_toast, Toast.LENGTH_SHORT).show();
	}
}
