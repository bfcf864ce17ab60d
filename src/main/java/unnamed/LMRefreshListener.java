/*
 * Forwards a swipe-to-refresh gesture on LMActivity to its refresh().
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import net.seltera.dathkg_reborn.activities.LMActivity;

public class LMRefreshListener implements OnRefreshListener {
    final LMActivity activity;

    public LMRefreshListener(LMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
