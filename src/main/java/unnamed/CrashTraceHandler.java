/*
 * Shows the stack_trace intent extra in a text dialog when it is present, then refreshes the
 * activity whether or not a trace was found.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class CrashTraceHandler implements Runnable {

    final MainActivity activity;

    public CrashTraceHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String error = activity.getIntent().getStringExtra("stack_trace");
        if (error != null) {
            MainActivity.showTextDialog(activity, error);
        }

        activity.refresh();
    }
}
