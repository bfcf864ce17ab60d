/*
 * Asks GoogleSearchActivity to load the given page into the given fragment when run, so the page
 * request can be posted and run later.
 */
package unnamed;

import android.support.v4.app.Fragment;

import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;

public class TopicListPageRunnable implements Runnable {
    final GoogleSearchActivity activity;
    final Fragment fragment;
    final int page;

    public TopicListPageRunnable(GoogleSearchActivity activity,
                                 Fragment fragment, int page) {
        this.activity = activity;
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void run() {
        activity.onTopicListNewPage(fragment, page);
    }
}
