/*
 * Reacts to the GrabGold pager landing on a page. The fragment at that index is passed first to
 * the activity's scroll handler with its current page, then to the page-loading handler with page
 * 1. Drag and scroll-state events are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import net.seltera.dathkg_reborn.activities.GrabGoldActivity;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;

public class GrabGoldPageChangeListener implements OnPageChangeListener {
    final GrabGoldActivity activity;

    public GrabGoldPageChangeListener(GrabGoldActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int index) {
        // Every pager item is assumed to be a TopicListFragment; another fragment type would make
        // this cast throw.
        TopicListFragment fragment = (TopicListFragment) GrabGoldActivity
                .getPagerAdapter(activity).getItem(index);

        activity.onScrolledToPage(fragment, fragment.currentPage);
        activity.onTopicListNewPage(fragment, 1);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // do nothing
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // do nothing
    }

}
