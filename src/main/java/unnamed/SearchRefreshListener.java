/*
 * Forwards a pull-to-refresh gesture on the search screen to the activity's refresh, the same call
 * SearchRefreshRunnable makes.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import net.seltera.dathkg_reborn.activities.SearchActivity;

public class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final SearchActivity activity;

    public SearchRefreshListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
