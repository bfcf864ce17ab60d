/*
 * When the topic pager settles on a page, refreshes the action bar and resets every loaded page
 * fragment. It sets up the FAB for the fragment whose page number equals the new position, then
 * calls showAds with false.
 */
package unnamed;

import android.support.v4.view.ViewPager;


import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.handlers.GifThread;

public class ViewTopicPageChangeListener implements ViewPager.OnPageChangeListener {
    final ViewTopicActivity activity;

    public ViewTopicPageChangeListener(ViewTopicActivity activity) {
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
        activity.updateActionBar();

        // Copy mode is switched off on every fragment, including the newly shown one.
        for (ViewTopicPageFragment topicPageFrag : activity.getVTPFrags()) {
            if (topicPageFrag.getmAdapter() != null && topicPageFrag.getmAdapter().isCopyMode()) {
                topicPageFrag.getmAdapter().setCopyMode(false);
            }
            // The shown fragment refreshes its posts and takes the shared FAB. Every other
            // fragment has its page's GIFs flushed in each GIF thread, and its list redrawn.
            if (topicPageFrag.getPage() == position) {
                topicPageFrag.updatePosts();
                topicPageFrag.setUpFab(activity.fab);
            } else {
                for (GifThread gifThread : ViewTopicActivity.accessGifThreads(activity).values())
                    gifThread.flush(topicPageFrag.getPage());
                if (topicPageFrag.getmAdapter() != null) {
                    topicPageFrag.getmAdapter().notifyDataSetChanged();
                }
            }
        }
        // The FAB is shown again after the loop, whichever page was chosen.
        activity.fab.show();

        activity.showAds(false);
    }

}
