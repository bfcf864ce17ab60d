/*
 * Runnable that starts GrabGoldActivity with a plain explicit intent and no extras.
 */
package unnamed;

import android.content.Intent;

import net.seltera.dathkg_reborn.activities.GrabGoldActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;

public class GrabGoldLauncher implements Runnable {

    final MainActivity activity;

    public GrabGoldLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

            // The MainActivity object itself is the intent's Context here, rather than
            // activity.getActivity().
            final Intent replyActivity = new Intent(activity,
                    GrabGoldActivity.class);

            activity.startActivity(replyActivity);
    }
}
