/*
 * Runs on the check service's handler and shows the new-PM notification built by
 * PmCheckResponseHandler.
 */
package unnamed;

import android.support.v4.app.NotificationCompat;

import net.seltera.dathkg_reborn.services.CheckPMService;

class PmNotifyRunnable implements Runnable {
	final PmCheckResponseHandler handler;
	final NotificationCompat.Builder builder;

	PmNotifyRunnable(final PmCheckResponseHandler handler, final NotificationCompat.Builder builder) {
		this.handler = handler;
		this.builder = builder;
	}

	@Override
	public void run() {
		// It shares its id with PmFailNotifyRunnable, so posting either replaces whichever of the
		// two is currently shown.
		CheckPMService.getNotificationManager(this.handler.pmTask.service)
				.notify(-1341411317, this.builder.build());
	}

}
