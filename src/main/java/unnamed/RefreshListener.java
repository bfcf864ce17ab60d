/*
 * Refreshes the main activity when the user pulls down a SwipeRefreshLayout, handing the gesture
 * straight to activity.refresh().
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class RefreshListener implements OnRefreshListener {
    final MainActivity activity;

    public RefreshListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
