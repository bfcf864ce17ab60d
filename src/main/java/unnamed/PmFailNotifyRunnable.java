/*
 * Runs on the check service's handler and shows the PM-check failure notification built by
 * PmCheckResponseHandler.
 */
package unnamed;

import android.support.v4.app.NotificationCompat;

import net.seltera.dathkg_reborn.services.CheckPMService;

class PmFailNotifyRunnable implements Runnable {
	final PmCheckResponseHandler handler;
	final NotificationCompat.Builder builder;

	PmFailNotifyRunnable(final PmCheckResponseHandler handler, final NotificationCompat.Builder builder) {
		this.handler = handler;
		this.builder = builder;
	}

	@Override
	public void run() {
		// It uses the same id as PmNotifyRunnable, so this notice replaces a shown PM
		// notification, and the reverse also holds.
		CheckPMService.getNotificationManager(this.handler.pmTask.service)
				.notify(-1341411317, this.builder.build());
	}

}
