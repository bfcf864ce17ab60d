/*
 * Forwards a swipe-to-refresh gesture on the GrabGold screen to the activity's refresh().
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import net.seltera.dathkg_reborn.activities.GrabGoldActivity;

public class GrabGoldRefreshListener implements OnRefreshListener {
    final GrabGoldActivity activity;

    public GrabGoldRefreshListener(GrabGoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
