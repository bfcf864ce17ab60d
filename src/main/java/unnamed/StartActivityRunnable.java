/*
 * Holds an activity and an intent so that launching can be deferred; running it starts the intent
 * from that activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class StartActivityRunnable implements Runnable {

    final Activity activity;
    final Intent intent;

    public StartActivityRunnable(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(this.intent);
    }
}
