/*
 * Starts a fresh HKGPXTask for the same activity and user id on the thread pool, because an
 * AsyncTask instance can execute only once.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.tasks.HKGPXTask;

public class PxTaskRestartRunnable implements Runnable {

	final HKGPXTask pxTask;

	public PxTaskRestartRunnable(final HKGPXTask pxTask) {
		this.pxTask = pxTask;
	}

	@Override
	public void run() {
		final HKGPXTask task = new HKGPXTask(HKGPXTask.getActivity(this.pxTask));
		HKGPXTask.setUserId(task, HKGPXTask.getUserId(this.pxTask));
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
