package net.seltera.dathkg_reborn.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.seltera.dathkg_reborn.activities.MainActivity;

/**
 * Starts the PM service at boot when the interval is not 0, using the same key and default as the
 * service.
 */
public class CheckPMService$BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int pmTimerIntervalConfig = MainActivity.getSP(context).getInt(
				"check_interval_minutes_pm", CheckPMService.NOTIFY_INTERVAL_MINUTES);
		if (pmTimerIntervalConfig != 0) { // If set to do PM checking at interval
			context.startService(new Intent(context, CheckPMService.class));
		}
	}
}
