/*
 * Login success callback that logs "Run again" and reruns the handler's PM check task.
 */
package unnamed;

import android.util.Log;

class LoginRetryRunnable implements Runnable {
	final PmCheckResponseHandler handler;

	LoginRetryRunnable(final PmCheckResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		Log.w("PMS", "Run again");
		this.handler.pmTask.run();
	}

}
