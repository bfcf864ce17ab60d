/*
 * Sets up Google Analytics when the app starts and replaces the default uncaught exception
 * handler. onCreate gets the global tracker, turns on exception reporting, automatic activity
 * tracking and advertising-id collection, and then calls setupUEH. setupUEH saves the previous
 * default handler before installing a CrashReportHandler, and getUncaughtHandler returns the saved
 * handler. Trackers are created lazily, one per TrackerName, and cached in a map guarded by a
 * synchronized getter.
 */
package net.seltera.dathkg_reborn;

import android.app.Application;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.HashMap;
import java.util.Map;

import unnamed.CrashReportHandler;
import unnamed.ThreadExceptionParser;

public class datHKG extends Application {

    public static UncaughtExceptionHandler getUncaughtHandler(final datHKG application) {
        return application.defaultUncaughtHandler;
    }

    // Obter o default exception handler
    private UncaughtExceptionHandler defaultUncaughtHandler;

    public void setupUEH() {
        defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        // The installed default is read back, and the parser is attached only if that handler is
        // an ExceptionReporter.
        final UncaughtExceptionHandler currentUEH = Thread.getDefaultUncaughtExceptionHandler();
        if (currentUEH instanceof ExceptionReporter) {
            ((ExceptionReporter) currentUEH).setExceptionParser(new ThreadExceptionParser(this));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final Tracker gaTracker = getTracker(TrackerName.GLOBAL_TRACKER);

        gaTracker.enableExceptionReporting(true);
        gaTracker.enableAutoActivityTracking(true);
        gaTracker.enableAdvertisingIdCollection(true);
        setupUEH();
    }

    private final Map<TrackerName, Tracker> trackers = new HashMap<>();

    synchronized public Tracker getTracker(final TrackerName trackerId) {

        if (!trackers.containsKey(trackerId)) {

            final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Hits are sent every 300 seconds.
            analytics.setLocalDispatchPeriod(300);

            final Tracker tracker;
            // ECOMMERCE_TRACKER has no configuration of its own and uses the global tracker's XML,
            // as GLOBAL_TRACKER does.
            if (trackerId == TrackerName.APP_TRACKER)
                tracker = analytics.newTracker("UA-XXXXXXXX-X");
            else if (trackerId == TrackerName.GLOBAL_TRACKER)
                tracker = analytics.newTracker(R.xml.global_tracker);
            else
                tracker = analytics.newTracker(R.xml.global_tracker);

            trackers.put(trackerId, tracker);

        }
        // Repeated calls with the same name return the cached tracker, so each tracker is built
        // only once.
        return trackers.get(trackerId);
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }
}
