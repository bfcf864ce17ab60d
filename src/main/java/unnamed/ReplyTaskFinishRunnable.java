/*
 * Cancels the reply task's notification, keyed by the task's hash code, then starts the next
 * segment task, if any, on the shared thread pool.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.tasks.ReplyTask;

public class ReplyTaskFinishRunnable implements Runnable {
	final ReplyTask task;

	public ReplyTaskFinishRunnable(final ReplyTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.mNotifyManager.cancel(task.getHashCode());
		if (task.nextSegmentTask != null) {
			task.nextSegmentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
