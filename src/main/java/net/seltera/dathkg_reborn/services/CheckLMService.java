/*
 * Runs a LastMessageCheckTask at once and then every configured number of minutes, using a Timer
 * shared by all instances. A setting of zero schedules nothing. Static accessors give outside code
 * the service's context, notification manager, handler and a fresh PendingIntent for LMActivity.
 * The service also orders topics as a Comparator. Its nested receiver starts the service only when
 * the interval setting is non-zero.
 */
package net.seltera.dathkg_reborn.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.Comparator;
import java.util.Timer;

import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGTopic;

import unnamed.LastMessageCheckTask;

public class CheckLMService extends Service implements Comparator<HKGTopic> {

    public static final int NOTIFY_INTERVAL_MINUTES = 30;
    /**
     * Static, so a new instance can cancel the schedule left by an earlier one. onDestroy sets it
     * back to null.
     */
    private static Timer timer = null;
    private NotificationManager notificationManager;
    private Handler handler = new Handler();
    private Context context = this;

    public static Context getContext(CheckLMService service) {
        return service.context;
    }

    public static PendingIntent getPendingIntent(CheckLMService service) {
        return service.buildPendingIntent();
    }

    public static NotificationManager getNotificationManager(CheckLMService service) {
        return service.notificationManager;
    }

    public static Handler getHandler(CheckLMService service) {
        return service.handler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot schedule new tasks
        timer = new Timer();
        int lmTimerIntervalConfig = MainActivity.getSP(CheckLMService.this).getInt("check_interval_minutes_lm",
                NOTIFY_INTERVAL_MINUTES);
        // The setting is in minutes, so 30 becomes 1,800,000 ms.
        long lmTimerInterval = lmTimerIntervalConfig * 60 * 1000L;
        // A zero setting leaves the new timer idle and notificationManager null. Otherwise the
        // first run starts with no delay and then repeats every interval.
        if (lmTimerInterval != 0) {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            timer.schedule(new LastMessageCheckTask(this, null), 0, lmTimerInterval);
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public int compare(HKGTopic t1, HKGTopic t2) {
        int result = 0;
        try {
            result = t1.getRating() > t2.getRating() ? -1 : t1.getRating() < t2.getRating() ? 1 : t2.getLastReplyDate()
                    .compareTo(t1.getLastReplyDate());
        } catch (NullPointerException e) {

        }
        return result;
    }

    private PendingIntent buildPendingIntent() {
        Intent lmActivityIntent = new Intent(context, LMActivity.class);
        int reqCode = -1319436107;
        return PendingIntent.getActivity(context, reqCode, lmActivityIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same key and default as onCreate, so the service is started only when it
            // would schedule checks.
            int lmTimerIntervalConfig = MainActivity.getSP(context).getInt(
                    "check_interval_minutes_lm", CheckLMService.NOTIFY_INTERVAL_MINUTES);
            if (lmTimerIntervalConfig != 0) { // If set to do LM checking at interval
                context.startService(new Intent(context, CheckLMService.class));
            }
        }
    }
}
