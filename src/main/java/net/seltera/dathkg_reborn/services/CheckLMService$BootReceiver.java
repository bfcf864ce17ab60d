package net.seltera.dathkg_reborn.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.seltera.dathkg_reborn.activities.MainActivity;

/**
 * Starts the check service at boot unless the interval setting is 0. It reads the same key and
 * default as the service.
 */
public class CheckLMService$BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int lmTimerIntervalConfig = MainActivity.getSP(context).getInt(
				"check_interval_minutes_lm", CheckLMService.NOTIFY_INTERVAL_MINUTES);
		if (lmTimerIntervalConfig != 0) { // If set to do LM checking at interval
			context.startService(new Intent(context, CheckLMService.class));
		}
	}
}
