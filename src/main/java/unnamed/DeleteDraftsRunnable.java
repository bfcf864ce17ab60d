/*
 * Runs DeleteDraftsTask on the shared thread-pool executor rather than the serial one that
 * AsyncTask.execute would use.
 */
package unnamed;

import android.os.AsyncTask;

class DeleteDraftsRunnable implements Runnable {

	final DeleteDraftsPositiveCallback parent;

	DeleteDraftsRunnable(DeleteDraftsPositiveCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		new DeleteDraftsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
