/*
 * Turns the grid's scroll position into topic pages using rowsPerPage: it sets currentPage to the
 * page holding the last visible row, requests the page reached by going one row further, and
 * refreshes the action bar when the visible page changes.
 */
package net.seltera.dathkg_reborn.activities;

import android.widget.AbsListView;

public class PhotoGridActivity$ScrollListener implements AbsListView.OnScrollListener {
    final PhotoGridActivity activity;

    public PhotoGridActivity$ScrollListener(final PhotoGridActivity photoGridActivity) {
        activity = photoGridActivity;
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // nothing to do
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
        final int totalItemCount) {
        // Approximate last visible row, e.g. first item 6 and 9 visible items give 2 + 3 = 5.
        int currentRow = PhotoGridActivity.getRow(firstVisibleItem)
            + PhotoGridActivity.getRow(visibleItemCount);

        int remainingRows = currentRow;
        // Subtracts each page's rows until the count goes negative, leaving the 1-based page
        // number: rows [2, 3] and row 4 go 4, 2, -1 and give page 2. Running out of recorded pages
        // gives one past the last page.
        for (activity.currentPage = 0; remainingRows >= 0; ++activity.currentPage)
            if (activity.rowsPerPage.size() > activity.currentPage)
                remainingRows -= activity.rowsPerPage.get(activity.currentPage);
            else {
                ++activity.currentPage;
                break;
            }

        int visibleRowsPage;
        // The same walk, but it continues while the count is at least -1, so a page is reached one
        // row sooner.
        for (visibleRowsPage = 0; currentRow >= -1; ++visibleRowsPage)
            if (activity.rowsPerPage.size() > visibleRowsPage)
                currentRow -= activity.rowsPerPage.get(visibleRowsPage);
            else {
                ++visibleRowsPage;
                break;
            }

        // Page 1 is never requested here, and requestedPages keeps a page from being requested
        // twice.
        if (visibleRowsPage > 1 && !activity.requestedPages.contains(visibleRowsPage)) {
            activity.requestedPages.add(visibleRowsPage);
            activity.onTopicListNewPage(visibleRowsPage);
        }

        if (activity.currentPage != activity.viewingPage) {
            activity.refreshActionBarState();
            activity.viewingPage = activity.currentPage;
        }
    }

}
