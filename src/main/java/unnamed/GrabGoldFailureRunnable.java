/*
 * Shows a topic-list load failure on the UI thread for GrabGoldTopicsResponseHandler, which posts
 * it with runOnUiThread. An empty adapter gets a placeholder topic with id -1 holding the error
 * text. Otherwise a toast is shown and the listed topics stay. In both cases the fragment's onFail
 * runs last.
 */
package unnamed;

import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;

class GrabGoldFailureRunnable implements Runnable {
    final GrabGoldTopicsResponseHandler handler;

    GrabGoldFailureRunnable(GrabGoldTopicsResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        String err = handler.activity.getString(R.string.internet_error);
        if (handler.adapter.getTopics().isEmpty()) {
            handler.adapter.add(new HKGTopic(-1, err, new HKGMember(0,
                    ""), null, -1, null, false));
        } else {
            Toast.makeText(handler.activity, err, Toast.LENGTH_SHORT).show();
        }
        handler.fragment.onFail();
    }
}
