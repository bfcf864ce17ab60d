/*
 * Runnable that starts LMActivity with an explicit intent built from activity.getActivity() and
 * carrying no extras.
 */
package unnamed;

import android.content.Intent;

import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;

public class LMLauncher implements Runnable {

    final MainActivity activity;

    public LMLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Intent lmIntent = new Intent(activity.getActivity(), LMActivity.class);
        activity.startActivity(lmIntent);
    }
}
