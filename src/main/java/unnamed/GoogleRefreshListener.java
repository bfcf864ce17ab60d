/*
 * A pull on the swipe layout calls the activity's refresh directly; the listener holds nothing but
 * the activity given at construction.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;

/**
 * Swipe-to-refresh listener that reloads the Google search results.
 */
public class GoogleRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final GoogleSearchActivity activity;

    public GoogleRefreshListener(GoogleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
