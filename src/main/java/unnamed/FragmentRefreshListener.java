/*
 * Forwards a swipe-to-refresh gesture to the fragment's refresh method, so pulling down runs the
 * fragment's own refresh logic.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

public class FragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ViewTopicPageFragment fragment;

    public FragmentRefreshListener(ViewTopicPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.refresh();
    }
}
