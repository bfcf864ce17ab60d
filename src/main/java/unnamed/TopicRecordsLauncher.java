/*
 * Runnable that starts ViewTopicRecordsActivity with a fresh explicit intent and no extras; the
 * local variable pmList holds this intent.
 */
package unnamed;

import android.content.Intent;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicRecordsActivity;

public class TopicRecordsLauncher implements Runnable {

    final MainActivity activity;

    public TopicRecordsLauncher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Intent pmList = new Intent(activity.getActivity(),
                ViewTopicRecordsActivity.class);
        activity.startActivity(pmList);
    }
}
