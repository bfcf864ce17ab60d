/*
 * Runnable, posted to the service's handler, that shows the built last-message notification under
 * a fixed ID shared with CheckFailNotifyRunnable, so either notice replaces the other.
 */
package unnamed;

import android.support.v4.app.NotificationCompat;

import net.seltera.dathkg_reborn.services.CheckLMService;

class LastMessageNotifyRunnable implements Runnable {

	final NotificationCompat.Builder builder;
	final LastMessageResponseHandler handler;

	LastMessageNotifyRunnable(LastMessageResponseHandler handler,
			NotificationCompat.Builder builder) {
		this.handler = handler;
		this.builder = builder;
	}

	@Override
	public void run() {
		CheckLMService.getNotificationManager(
				this.handler.task.service).notify(
				-1319436107,
				this.builder.build());
	}

}
