/*
 * Swipe-to-refresh handler that refreshes the activity only when pager page 1 is showing. On any
 * other page it turns the spinner off at once so it does not stay on.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ProfileActivity activity;

    public ProfileRefreshListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (this.activity.mPager.getCurrentItem() == 1) {
            this.activity.refresh();
        } else {
            this.activity.laySwipe.setRefreshing(false);
        }
    }
}
