/*
 * Shows three tabs of topic lists in a swipeable pager and fetches each tab's pages from the
 * GRABGOLD_API endpoint. onCreate binds views, builds the pager adapter, wires the pull-to-refresh
 * and page-change listeners, then selects tab 0. Fragments call back through the topic-container
 * interface. getAdapter lazily creates one adapter per tab, keyed by a tab index kept in the
 * fragment's arguments. onTopicListNewPage posts a request whose handler receives that adapter.
 * The pager adapter keeps the tab fragment fields pointing at the instances on screen, so requests
 * and clicks can be matched to a tab. Every request handle is kept and cancelled in onDestroy.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.TitlePageIndicator.LinePosition;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;
import net.seltera.dathkg_reborn.interfaces.ActivityContainingTopics;
import net.seltera.dathkg_reborn.interfaces.Refreshable;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.widgets.ZoomOutPageTransformer;

import unnamed.GrabGoldForumFilterListener;
import unnamed.GrabGoldPageChangeListener;
import unnamed.GrabGoldRefreshListener;
import unnamed.GrabGoldShowRefreshRunnable;
import unnamed.GrabGoldTopicsResponseHandler;

public class GrabGoldActivity extends ToolbarActivity implements ActivityContainingTopics, Refreshable {

    @Bind(R.id.pager) ViewPager                   mPager;
    @Bind(R.id.indicator) TitlePageIndicator      titleIndicator;

    @Bind(R.id.pb_main) public ProgressBar        progressBar;
    @Bind(R.id.lay_swipe) public SwipeRefreshLayout laySwipe;

    private ScreenSlidePagerAdapter               pagerAdapter;

    private ViewPager.OnPageChangeListener        pageChangeListener;

    /**
     * Reassigned by both getItem and instantiateItem. onTopicListNewPage matches these by identity
     * to pick the forum ID, so they must refer to the instances the pager actually shows.
     */
    TopicListFragment                             hnFragment, latestFragment, fireFragment;
    /**
     * Each stays null until a fragment of that tab asks getAdapter for it. The click handlers
     * compare a list's adapter against these by identity.
     */
    private TopicListAdapter                      hnAdapter, latestAdapter, fireAdapter;

    /**
     * One handle is added per posted request and none is removed on completion. The list is only
     * emptied in onDestroy.
     */
    private final List<RequestHandle>             requestHandles = new ArrayList<>();

    /**
     * Null until setSelectedForums is called. It is passed back as the preselected indices each
     * time the forum dialog opens.
     */
    private Integer[]                             selectedForums;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grabgold);

        pagerAdapter = new ScreenSlidePagerAdapter(this, getSupportFragmentManager());
        // The limit equals the page count of 3, so every tab stays attached while the user
        // switches between them.
        mPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // The first argument asks for reverse drawing order of the pages while the transformer
        // runs.
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mPager.setAdapter(pagerAdapter);

        laySwipe.setOnRefreshListener(new GrabGoldRefreshListener(this));
        laySwipe.setColorSchemeColors(DatColorTheme.getColor(this, DatColorType.POST_COLOR_SELECTED));

        pageChangeListener = new GrabGoldPageChangeListener(this);

        // The indicator becomes the pager's listener, so the page-change listener is registered on
        // the indicator, which passes the events on.
        titleIndicator.setViewPager(mPager);
        titleIndicator.setOnPageChangeListener(pageChangeListener);
        titleIndicator.setFooterColor(DatColorTheme.getColor(this, DatColorType.TITLE_INDICATOR_LINE_COLOR));
        titleIndicator.setBackgroundColor(DatColorTheme.getColor(this, DatColorType.TITLE_INDICATOR_BACKGROUND_COLOR));
        titleIndicator.setLinePosition(LinePosition.Top);

        // On API 21 and above the progress bar gets a top margin of minus 7dp converted to pixels.
        if (Build.VERSION.SDK_INT >= 21) {
            MiscUtils.setMargins(progressBar, 0, MiscUtils.dpToPx(this, -7), 0, 0);
        }

        Toast.makeText(this, getString(R.string.grabgold_expanded_with_categories), Toast.LENGTH_SHORT).show();

        // Runs after the pager and listener exist, because switchTo uses both.
        switchTo(0);
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every item returns true, including unknown IDs, so no selection reaches the superclass
        // handler.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_category) {
            showForumDialog();
        }

        return true;
    }

    /**
     * Shows the forum names as a multi-choice list with the current selection checked. The chosen
     * indices go to the filter listener.
     */
    private void showForumDialog() {
        new MaterialDialog.Builder(this).items(HKGForum.getForumNames()).title(R.string.forum_list)//
            .itemsCallbackMultiChoice(selectedForums, new GrabGoldForumFilterListener(this))//
            .positiveText(R.string.action_ok)//
            .show();
    }

    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.app_name_plus);
        }
    }

    /**
     * Moves the indicator to the tab and also runs the listener's selection handling directly, so
     * that handling happens for the given position even when the indicator reports no change.
     */
    public void switchTo(final int position) {
        titleIndicator.setCurrentItem(position);
        pageChangeListener.onPageSelected(position);
    }

    @Override
    public TopicListAdapter getAdapter(final Fragment fragment) {
        // Chosen by the tab in the arguments: the fragments that a recreated activity restores
        // build their lists before the pager hands them to instantiateItem.
        final int tab = fragment.getArguments().getInt("grabgold_tab", -1);
        // Tab indices follow pager positions: 0 gives the hn adapter, 1 the fire adapter and 2 the
        // latest adapter. A missing key reads as -1. The fragment must have arguments, or
        // getArguments() returns null and the call fails.
        if (tab == 0) {
            if (hnAdapter == null) {
                hnAdapter = new TopicListAdapter(this);
            }
            return hnAdapter;
        } else if (tab == 1) {
            if (fireAdapter == null) {
                fireAdapter = new TopicListAdapter(this);
            }
            return fireAdapter;
        } else if (tab == 2) {
            if (latestAdapter == null) {
                latestAdapter = new TopicListAdapter(this);
            }
            return latestAdapter;
        }
        // Any tab other than 0 to 2 returns null.
        return null;
    }

    @Override
    public GiftsAdapter getGiftsAdapter(final Fragment fragment) {
        // Always null: this activity supplies no gifts adapter.
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // Also reached from the home button through onOptionsItemSelected.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Each tracked handle is cancelled with interruption allowed before the superclass
        // teardown runs.
        for (final RequestHandle handle : requestHandles) {
            handle.cancel(true);
        }
        requestHandles.clear();
        super.onDestroy();
    }

    @Override
    public void onTopOfTopicList(final Fragment fragment, final boolean top) {
        // Pull-to-refresh is enabled only while the current list reports it is at the top.
        laySwipe.setEnabled(top);
    }

    public TopicListFragment currentFragment() {
        // getItem returns the cached fragment for the position, which instantiateItem keeps up to
        // date. A position not yet cached would make getItem build a new fragment.
        return (TopicListFragment) pagerAdapter.getItem(mPager.getCurrentItem());
    }

    @Override
    public void refresh() {
        final TopicListFragment currentFragment = currentFragment();
        // Clearing pending pages is required. onTopicListNewPage(…, 1) skips the request when page
        // 2 is in that set, so a stale entry would block the reload.
        currentFragment.getPendingPages().clear();
        currentFragment.getSeparatedOn().clear();
        getAdapter(currentFragment).clear();
        // Reloading starts again from page 1 into the now empty adapter.
        onTopicListNewPage(currentFragment, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity is started with an "exit" extra whenever its static instance is null at
        // resume time.
        if (MainActivity.getInstance() == null) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("exit", true);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_grabgold, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onTopicListNewPage(final Fragment fragment, final int currentPage) {
        final TopicListFragment topicListFragment = (TopicListFragment) fragment;
        // A request for page N is skipped while N+1 is in the fragment's pending set. For example,
        // currentPage 3 is ignored if 4 is pending.
        if (!topicListFragment.getPendingPages().contains(currentPage + 1)) {
            DatTopicUtils.onNewPage(this, currentPage);
            final TopicListAdapter adapter = getAdapter(fragment);

            final String forumsID;
            // Matched by identity. A fragment that is none of the three returns here, before any
            // progress display or request.
            if (fragment == fireFragment) {
                forumsID = "fire";
            } else if (fragment == hnFragment) {
                forumsID = "hn";
            } else if (fragment == latestFragment) {
                forumsID = "latest";
            } else {
                return;
            }

            // Queued on the swipe layout's message queue rather than run immediately.
            laySwipe.post(new GrabGoldShowRefreshRunnable(this));
            // Page 1 passes false and every later page passes true.
            adapter.showIndeterminateProgress(currentPage == 1 ? false : true);

            final String url = new DatURLBuilder(DatURL.GRABGOLD_API).setPage(currentPage).setOtherID(forumsID).getURL();
            // The query string of the built URL becomes the POST body, and the URL without its
            // query is the target. For example, a page-2 "fire" URL is sent as a POST carrying
            // those same parameters.
            final RequestParams params = DatTopicUtils.postParamsFromGetParams(url);
            final String urlBase = DatTopicUtils.removeQueryParams(url);
            final GrabGoldTopicsResponseHandler callback = new GrabGoldTopicsResponseHandler(this, topicListFragment, adapter, fragment);
            // Every handle is kept. onDestroy cancels all requests that are still in flight.
            requestHandles.add(MainActivity.getAsyncHTTPClient(this).post(urlBase, params, callback));
        }
    }

    @Override
    public SwipeRefreshLayout getLaySwipe() {
        return laySwipe;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public void onScrolledToPage(final Fragment fragment, final int page) {
        DatTopicUtils.onScrolledToPage(this, getSupportActionBar(), page);
    }

    @Override
    public void onTopicClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        HKGTopic topic = null;

        if (parent.getAdapter() == hnAdapter) {
            topic = hnAdapter.getItem(position);
        } else if (parent.getAdapter() == fireAdapter) {
            topic = fireAdapter.getItem(position);
        } else if (parent.getAdapter() == latestAdapter) {
            topic = latestAdapter.getItem(position);
        }

        // topic stays null when the list's adapter is none of the three, and it is passed on
        // unchanged.
        TopicListFragment.defaultTopicClick(this, topic, true);
    }

    @Override
    public boolean onTopicLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        HKGTopic topic = null;

        if (parent.getAdapter() == hnAdapter) {
            topic = hnAdapter.getItem(position);
        } else if (parent.getAdapter() == fireAdapter) {
            topic = fireAdapter.getItem(position);
        } else if (parent.getAdapter() == latestAdapter) {
            topic = latestAdapter.getItem(position);
        }

        TopicListFragment.defaultTopicLongClick(this, topic, true);
        // Returning true consumes the long press, so Android does not also deliver it as a normal
        // click.
        return true;
    }

    @Override
    public void onListViewInited(final Fragment fragment, final ListView listView) {
        // Removes the divider and sets its height to zero.
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    /**
     * An inner class, so getItem and instantiateItem can assign the enclosing activity's fragment
     * fields directly.
     */
    public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        final GrabGoldActivity          activity;
        public final String[]           pages;
        /**
         * Maps each position to its fragment. instantiateItem overwrites entries, so fragments
         * restored by the FragmentManager replace any that getItem built.
         */
        private final Map<Integer, Fragment> fragmentCache;

        public ScreenSlidePagerAdapter(final GrabGoldActivity activity,  final FragmentManager fm) {
            super(fm);
            fragmentCache = new HashMap<>();
            this.activity = activity;
            pages = new String[] { activity.getString(R.string.indicator_hn), activity.getString(R.string.indicator_fire),
                    activity.getString(R.string.indicator_latest) };
        }

        @Override
        public Fragment getItem(final int position) {
            // containsKey is used rather than a null check, so a position outside 0 to 2, cached
            // as null, keeps returning null.
            if (fragmentCache.containsKey(position)) {
                return fragmentCache.get(position);
            } else {
                Fragment fragment = null;
                if (position == 0) {
                    // The fire tab is built with different newInstance arguments from the other
                    // two tabs.
                    hnFragment = TopicListFragment.newInstance(50, 8);
                    fragment = hnFragment;
                } else if (position == 1) {
                    fireFragment = TopicListFragment.newInstance(25, 5);
                    fragment = fireFragment;
                } else if (position == 2) {
                    latestFragment = TopicListFragment.newInstance(50, 8);
                    fragment = latestFragment;
                }
                if (fragment != null) {
                    // Stores the tab in the arguments so getAdapter can map a fragment to its tab
                    // even after the FragmentManager recreates it.
                    fragment.getArguments().putInt("grabgold_tab", position);
                }
                fragmentCache.put(position, fragment);
                return fragment;
            }
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns an existing fragment for the position if it has one, restored
            // ones included, and otherwise calls getItem. Recording the result keeps the cache and
            // the fields pointing at the attached instance.
            final Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, fragment);
            if (position == 0) {
                hnFragment = (TopicListFragment) fragment;
            } else if (position == 1) {
                fireFragment = (TopicListFragment) fragment;
            } else if (position == 2) {
                latestFragment = (TopicListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three. getPageTitle indexes the pages array directly, so positions must be
            // 0 to 2.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return pages[position];
        }
    }

    // Accessors for the listener and response handler classes
    public static ScreenSlidePagerAdapter getPagerAdapter(final GrabGoldActivity grabGoldActivity) {
        return grabGoldActivity.pagerAdapter;
    }

    /**
     * Returns the same array it stores, so callers can use the result inline.
     */
    public static Integer[] setSelectedForums(final GrabGoldActivity grabGoldActivity, final Integer[] selectedForums) {
        grabGoldActivity.selectedForums = selectedForums;
        return selectedForums;
    }

    public static TopicListAdapter getHnAdapter(final GrabGoldActivity grabGoldActivity) {
        return grabGoldActivity.hnAdapter;
    }

    public static TopicListAdapter getLatestAdapter(final GrabGoldActivity grabGoldActivity) {
        return grabGoldActivity.latestAdapter;
    }

    public static TopicListAdapter getFireAdapter(final GrabGoldActivity grabGoldActivity) {
        return grabGoldActivity.fireAdapter;
    }

    public static Integer[] getSelectedForums(final GrabGoldActivity grabGoldActivity) {
        return grabGoldActivity.selectedForums;
    }
}
