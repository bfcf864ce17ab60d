/*
 * Schedules a PMCheckTask to run at once and then every configured number of minutes, on a Timer
 * shared by all instances. A setting of zero schedules nothing. Static accessors hand outside code
 * the service's context, notification manager and handler. They also provide two PendingIntents:
 * one opening the PM list, and one opening ViewTopicActivity on a PM topic built for a given
 * member. The nested receiver starts the service only when the interval setting is non-zero.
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

import java.util.Date;
import java.util.Timer;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.PMListActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPMTopic;

import unnamed.PMCheckTask;

public class CheckPMService extends Service {

    public static final int NOTIFY_INTERVAL_MINUTES = 30;
    /**
     * Static, so a newly created instance can cancel the schedule of an earlier one. onDestroy
     * clears it to null.
     */
    private static Timer timer = null;
    private NotificationManager notificationManager;
    /**
     * Created with the service, so it is bound to the looper of the thread that constructs it.
     */
    private Handler handler = new Handler();
    private Context context = this;

    public static PendingIntent getTopicPendingIntent(CheckPMService service, HKGMember fromMember) {
        return service.buildTopicPendingIntent(fromMember);
    }

    public static Context getContext(CheckPMService service) {
        return service.context;
    }

    public static PendingIntent getPMListPendingIntent(CheckPMService service) {
        return service.buildPMListPendingIntent();
    }

    public static NotificationManager getNotificationManager(CheckPMService service) {
        return service.notificationManager;
    }

    public static Handler getHandler(CheckPMService service) {
        return service.handler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled Timer cannot schedule new tasks
        timer = new Timer();

        int pmTimerIntervalConfig = MainActivity.getSP(CheckPMService.this)
                .getInt("check_interval_minutes_pm", NOTIFY_INTERVAL_MINUTES);
        // Minutes to milliseconds, so 30 becomes 1,800,000.
        long pmTimerInterval = pmTimerIntervalConfig * 60 * 1000L;

        // When the interval is zero, the fresh timer stays idle and notificationManager is never
        // fetched, so it stays null. Otherwise the first check runs with no delay.
        if (pmTimerInterval != 0) {
            this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            timer.schedule(new PMCheckTask(this, null), 0, pmTimerInterval);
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

    private PendingIntent buildTopicPendingIntent(HKGMember fromMember) {
        Intent viewTopicIntent = new Intent(context, ViewTopicActivity.class);
        // The topic extra takes the member's uid, a null second argument, the member itself and
        // the current time. fromMember must not be null, since its uid is read first.
        viewTopicIntent.putExtra("topic", new HKGPMTopic(fromMember.getUid(), null,
                fromMember, new Date()));
        int reqCode = -1341411317;
        // FLAG_CANCEL_CURRENT cancels any matching existing PendingIntent, so the extra in the
        // returned one is the one just built.
        return PendingIntent.getActivity(context, reqCode, viewTopicIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent buildPMListPendingIntent() {
        Intent pmListactivityIntent = new Intent(context, PMListActivity.class);
        int reqCode = -1341411317;
        return PendingIntent.getActivity(context, reqCode, pmListactivityIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same key and default as onCreate, so the service is started only when
            // checks would be scheduled.
            int pmTimerIntervalConfig = MainActivity.getSP(context).getInt(
                    "check_interval_minutes_pm", CheckPMService.NOTIFY_INTERVAL_MINUTES);
            if (pmTimerIntervalConfig != 0) { // If set to do PM checking at interval
                context.startService(new Intent(context, CheckPMService.class));
            }
        }
    }
}
