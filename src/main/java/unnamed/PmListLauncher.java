/*
 * Runnable that starts PMListActivity with an explicit intent built from activity.getActivity()
 * and no extras.
 */
package unnamed;

import android.content.Intent;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.PMListActivity;

public class PmListLauncher implements Runnable {

    final MainActivity activity;

    public PmListLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Intent pmList = new Intent(activity.getActivity(),
                PMListActivity.class);
        activity.startActivity(pmList);
    }
}
