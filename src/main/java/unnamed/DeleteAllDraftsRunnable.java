/*
 * Launches a DeleteAllDraftsTask on AsyncTask.THREAD_POOL_EXECUTOR, so it need not wait behind
 * serially queued tasks.
 */
package unnamed;

import android.os.AsyncTask;

class DeleteAllDraftsRunnable implements Runnable {

	final DeleteAllDraftsPositiveCallback parent;

	DeleteAllDraftsRunnable(DeleteAllDraftsPositiveCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		new DeleteAllDraftsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
