/*
 * Shows search results for the query passed in the launching intent's "query" extra. It hosts a
 * TopicListFragment, which calls back into this activity for its adapter, its scroll and page
 * events, and its clicks. Results are loaded by ReadTopicListTask on the thread pool executor:
 * refresh() always loads page 1, and onTopicListNewPage loads later pages. Both use the keyword
 * and authorSearch values fixed in onCreate. Only one search screen is tracked in a static field.
 * A launch with no usable query, or made while one is already tracked, finishes at once.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.MessageFormat;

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
import net.seltera.dathkg_reborn.tasks.ReadTopicListTask;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import unnamed.SearchRefreshListener;
import unnamed.SearchRefreshRunnable;
import unnamed.SearchForumSelectionCallback;

public class SearchActivity extends ToolbarActivity implements ActivityContainingTopics, Refreshable {

    /**
     * Set in onCreate only when it was null, and cleared in onDestroy only if it still points to
     * this activity, so a rejected second instance cannot wipe the reference to the first.
     */
    private static SearchActivity instance;
    @Bind(R.id.laySwipe)
    SwipeRefreshLayout laySwipe;
    @Bind(R.id.progressBar)
    ProgressBar progressBar;
    private TopicListFragment topicListFragment;
    private TopicListAdapter topicListAdapter;
    /**
     * Forum indices chosen in the filter dialog, passed back to the dialog as its initial
     * multi-choice selection; null until a selection is stored through setSelectedForumIndices.
     */
    private Integer[] selectedForumIndices = null;
    /**
     * The text actually sent to ReadTopicListTask and highlighted in the list; for author searches
     * it is stored without the leading "@".
     */
    private String keyword;
    private boolean authorSearch;
    /**
     * These static accessors let code outside this class read and write private state when it is
     * handed the activity explicitly; the setter returns the value it assigned.
     */
    public static TopicListAdapter getTopicListAdapter(final SearchActivity activity) {
        return activity.topicListAdapter;
    }
    public static Integer[] setSelectedForumIndices(final SearchActivity activity, final Integer[] selectedForumIndices) {
        return activity.selectedForumIndices = selectedForumIndices;
    }
    public static Integer[] getSelectedForumIndices(final SearchActivity activity) {
        return activity.selectedForumIndices;
    }

    public static SearchActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String keyword = getIntent().getStringExtra("query");
        // A null or empty query, or an existing tracked instance, skips all setup, including
        // setContentView, and goes straight to finish().
        if (keyword != null && !keyword.isEmpty() && instance == null) {
            instance = this;

            setContentView(R.layout.activity_search);
            final FragmentManager fragmentManager = getSupportFragmentManager();
            topicListFragment = TopicListFragment.newInstance(30, 8);

            fragmentManager.beginTransaction().replace(R.id.layMain, topicListFragment).commit();

            final String title;
            // A query starting with "@" is searched without the prefix and shown as typed
            if (keyword.startsWith("@") && keyword.length() >= 2) {
                // Example: "@abc" searches "abc" with authorSearch true, and the title shows
                // "@abc". A lone "@" has length 1, so it takes the else branch and is searched
                // literally.
                this.keyword = keyword.substring(1);
                authorSearch = true;
                title = keyword;
            } else {
                this.keyword = keyword;
                authorSearch = false;
                // The title is the localized search label, a colon, and the query exactly as
                // typed.
                title = MessageFormat.format("{0}: {1}", getString(R.string.activitiesActivity_Search), keyword);
            }

            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            laySwipe.setOnRefreshListener(new SearchRefreshListener(this));

            // The refresh spinner uses the theme's selected-post color.
            laySwipe.setColorSchemeColors(DatColorTheme.getColor(this, DatColorType.POST_COLOR_SELECTED));

            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above, a negative top margin of 7dp pulls the progress bar upward.
                MiscUtils.setMargins(getProgressBar(), 0, MiscUtils.dpToPx(this, -7), 0, 0);
            }

            // Posting the runnable queues it on the swipe layout's message queue, so it runs only
            // after onCreate has returned rather than during it.
            laySwipe.post(new SearchRefreshRunnable(this));

        } else {
            finish();
        }
    }

    @Override
    public TopicListAdapter getAdapter(final Fragment fragment) {
        // The adapter is created once, on first request, and the highlight is set from the keyword
        // at that moment; later calls return the same adapter.
        if (topicListAdapter == null) {
            topicListAdapter = new TopicListAdapter(this);
            topicListAdapter.setHighlightKeyword(keyword);
        }
        return topicListAdapter;
    }

    @Override
    public GiftsAdapter getGiftsAdapter(final Fragment fragment) {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onTopOfTopicList(final Fragment fragment, final boolean isTop) {
        // Pull-to-refresh is enabled only while the list reports it is at its top, so a downward
        // drag elsewhere scrolls instead of refreshing.
        getLaySwipe().setEnabled(isTop);
    }

    @Override
    public void onTopicListNewPage(final Fragment fragment, final int page) {
        DatTopicUtils.onNewPage(this, page);
        // This is the same request as refresh(), but for the given page and with the final flag
        // true instead of false.
        new ReadTopicListTask(topicListFragment, keyword, topicListAdapter, page, authorSearch, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
    public void onTopicClick(final AdapterView<?> parent, final View view, final int position, final long _id) {
        // The click position indexes directly into the adapter's topic list; long clicks below use
        // the same lookup.
        TopicListFragment.defaultTopicClick(this, topicListAdapter.getTopics().get(position), false);
    }

    @Override
    public boolean onTopicLongClick(final AdapterView<?> parent, final View view, final int position, final long _id) {
        return TopicListFragment.defaultTopicLongClick(this, topicListAdapter.getTopics().get(position), false);
    }

    @Override
    public void onListViewInited(final Fragment fragment, final ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void refresh() {
        new ReadTopicListTask(topicListFragment, keyword, topicListAdapter, 1, authorSearch, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Up navigation behaves like the back button. Every item, handled or not, reports the
        // event as consumed by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.actionSearchFilter) {
            showForumFilterDialog();
        }
        return true;
    }

    private void showForumFilterDialog() {
        // The forum names become multi-choice items preselected from selectedForumIndices, and the
        // chosen indices go to SearchForumSelectionCallback.
        new MaterialDialog.Builder(this).items(HKGForum.getForumNames()).title(R.string.dialog_forum_filter_title).itemsCallbackMultiChoice(selectedForumIndices, new SearchForumSelectionCallback(this)).positiveText(R.string.app_ok)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        final MainActivity activity = MainActivity.getInstance();
        // When no MainActivity instance exists, one is started with the "exit" extra set to true.
        if (activity == null) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("exit", true);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
