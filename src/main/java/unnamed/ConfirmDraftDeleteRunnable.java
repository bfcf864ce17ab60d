/*
 * Starts a ConfirmDraftDeleteTask on the thread-pool executor instead of AsyncTask's default
 * serial executor.
 */
package unnamed;

import android.os.AsyncTask;

class ConfirmDraftDeleteRunnable implements Runnable {

	final ConfirmDraftDeleteCallback parent;

	ConfirmDraftDeleteRunnable(ConfirmDraftDeleteCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		new ConfirmDraftDeleteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
