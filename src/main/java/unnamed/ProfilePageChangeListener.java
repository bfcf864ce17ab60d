/*
 * Reacts to swipes between the profile pager's pages by setting up the newly shown page in
 * ProfileActivity. Positions other than 0 to 4 change nothing.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class ProfilePageChangeListener implements ViewPager.OnPageChangeListener {
    final ProfileActivity activity;

    public ProfilePageChangeListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The first page turns off pull-to-refresh, shows the member's UID as subtitle (for
        // example "(UID: 12345)" for UID 12345), then refreshes the action bar.
        if (position == 0) {
            activity.laySwipe.setEnabled(false);
            ProfileActivity.accessSetSubtitle(activity, String.format("(UID: %s)", activity.getMember().getUid()));
            activity.updateActionBar();
        } else if (position == 1) {
            // The topic list page is only made current; no page is loaded here.
            ProfileActivity.accessSetCurrentPage(activity, activity.getmTopicListFragment());
        } else if (position == 2) {
            // Each of the other list pages reloads from page 1 every time it is selected, and is
            // then made the current page.
            activity.onTopicListNewPage(ProfileActivity.getRedHotListView(activity), 1);
            ProfileActivity.accessSetCurrentPage(activity, ProfileActivity.getRedHotListView(activity));
        } else if (position == 3) {
            activity.onTopicListNewPage(ProfileActivity.getGiftsReceivedListView(activity), 1);
            ProfileActivity.accessSetCurrentPage(activity, ProfileActivity.getGiftsReceivedListView(activity));
        } else if (position == 4) {
            activity.onTopicListNewPage(ProfileActivity.getGiftsSentListView(activity), 1);
            ProfileActivity.accessSetCurrentPage(activity, ProfileActivity.getGiftsSentListView(activity));
        }
    }
}
