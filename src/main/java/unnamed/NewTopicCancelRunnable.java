/*
 * Cancels the task's notification by its hash code, then starts the next segment task on the
 * thread pool if one is set.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.tasks.NewTopicTask;

public class NewTopicCancelRunnable implements Runnable {
	final NewTopicTask task;

	public NewTopicCancelRunnable(final NewTopicTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.mNotifyManager.cancel(this.task.getHashCode());
		if (this.task.nextSegmentTask != null) {
			this.task.nextSegmentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
