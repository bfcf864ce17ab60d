/*
 * Declares what an object must supply to topic list fragments: its activity, per-fragment topic
 * and gift adapters, a swipe refresh layout and a progress bar. It also declares callbacks for
 * list setup, scrolling to a page, reaching the top, a new page, and item clicks and long clicks.
 */
package net.seltera.dathkg_reborn.interfaces;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;

public interface ActivityContainingTopics {
    Activity getActivity();

    TopicListAdapter getAdapter(Fragment fragment);

    GiftsAdapter getGiftsAdapter(Fragment fragment);

    SwipeRefreshLayout getLaySwipe();

    ProgressBar getProgressBar();

    void onListViewInited(Fragment fragment, ListView listView);

    void onScrolledToPage(Fragment fragment, int pageNo);

    void onTopOfTopicList(Fragment fragment, boolean top);

    void onTopicClick(AdapterView<?> parent, View view, int pos, long id);

    void onTopicListNewPage(Fragment fragment, int pageNo);

    boolean onTopicLongClick(AdapterView<?> parent, View view, int pos, long id);
}
