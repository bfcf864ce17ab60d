package net.seltera.dathkg_reborn.fragments;

import android.widget.AbsListView;

public class TopicListFragment$ScrollListener implements AbsListView.OnScrollListener {
    final TopicListFragment topicFragment;

    public TopicListFragment$ScrollListener(final TopicListFragment topicFragment) {
        this.topicFragment = topicFragment;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
            final int totalItemCount) {
        try {
            // Pages here are one-based; page 1 is never preloaded because it is loaded up front.
            int preloadPage = 0;
            final int visiblePostTarget = firstVisibleItem + visibleItemCount;

            // Example with separatedOn [20, 20] and last visible index 25: 25-20=5, 5-20=-15 makes
            // currentPage 2; if the list runs out first, the next page past it is the result.
            if (!this.topicFragment.separatedOn.isEmpty()) {
                // Walk the per-load topic counts to find the page the visible position falls in
                int pageToSearch = 0;
                int i = visiblePostTarget;
                while (i >= 0) {
                    if (this.topicFragment.separatedOn.size() <= pageToSearch) {
                        pageToSearch++;
                        break;
                    }
                    final Integer topicsOnPage = this.topicFragment.separatedOn.get(pageToSearch);
                    // A load that added nothing stops the walk, so no later page gets requested
                    // from it.
                    if (topicsOnPage == 0) {
                        break;
                    }
                    i -= topicsOnPage;
                    pageToSearch++;
                }
                this.topicFragment.currentPage = pageToSearch;

                pageToSearch = 0;
                i = visiblePostTarget;
                // Same walk with a lower bound of -preloadBefore, so the next page is reached that
                // many rows early.
                while (i >= -this.topicFragment.preloadBefore) {
                    if (this.topicFragment.separatedOn.size() <= pageToSearch) {
                        pageToSearch++;
                        break;
                    }
                    final Integer topicsOnPage = this.topicFragment.separatedOn.get(pageToSearch);
                    if (topicsOnPage == 0) {
                        break;
                    }
                    i -= topicsOnPage;
                    pageToSearch++;
                }
                preloadPage = pageToSearch;
            } else {
                // Example with 30 per page, preloadBefore 5, index 26: currentPage 1; 26 > 25 so
                // page 2 is preloaded.
                this.topicFragment.currentPage = visiblePostTarget / this.topicFragment.topicsPerPage + 1;
                preloadPage = this.topicFragment.currentPage
                        + (visiblePostTarget % this.topicFragment.topicsPerPage > this.topicFragment.topicsPerPage
                                - this.topicFragment.preloadBefore ? 1 : 0);
            }

            if (preloadPage > 1 && !this.topicFragment.pendingPages.contains(preloadPage)) {
                this.topicFragment.pendingPages.add(preloadPage);

                TopicListFragment.getActivityContainer(this.topicFragment).onTopicListNewPage(this.topicFragment,
                        preloadPage);
            }
            // The container hears about a page change only when the page differs from the last one
            // reported.
            if (this.topicFragment.currentPage != this.topicFragment.viewingPage) {
                TopicListFragment.getActivityContainer(this.topicFragment).onScrolledToPage(this.topicFragment,
                        this.topicFragment.currentPage);

                this.topicFragment.viewingPage = this.topicFragment.currentPage;
            }

            // An empty list, or the first row with its top at zero, counts as being at the top of
            // the list.
            if (this.topicFragment.thListView.getChildCount() == 0
                    || this.topicFragment.thListView.getChildAt(0).getTop() == 0 && firstVisibleItem == 0) {
                TopicListFragment.getActivityContainer(this.topicFragment).onTopOfTopicList(this.topicFragment,
                        true);
            } else {
                TopicListFragment.getActivityContainer(this.topicFragment).onTopOfTopicList(this.topicFragment,
                        false);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    }
}
