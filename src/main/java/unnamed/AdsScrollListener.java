/*
 * Scroll direction listener that asks the topic activity of the given fragment to show ads when
 * the list scrolls down and to hide them when it scrolls up, passing false to both calls.
 */
package unnamed;

import com.melnykov.fab.ScrollDirectionListener;

import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

public class AdsScrollListener implements ScrollDirectionListener {
    final ViewTopicPageFragment fragment;

    public AdsScrollListener(ViewTopicPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollDown() {
        ViewTopicPageFragment.getTopicActivity(fragment).showAds(false);
    }

    @Override
    public void onScrollUp() {
        ViewTopicPageFragment.getTopicActivity(fragment).hideAds(false);
    }
}
