/*
 * Shows web search results limited to the forum site as a paged topic list, and highlights the
 * query in titles and snippets. onCreate reads the query, installs a TopicListFragment and posts a
 * first load. The fragment asks for pages through onTopicListNewPage, which first fetches an IP
 * address once, caches it in a static field shared by every instance, and then requests 8 results
 * per page. Public static accessors expose the loading flag, forum selection, fragment and adapter
 * to other classes. The nested adapter hides rows outside the chosen forums and colours the query
 * and the post labels in each row.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.android.BaseAdapterHelper;
import com.loopj.android.http.RequestHandle;

import java.text.MessageFormat;
import java.util.Map;
import java.util.TreeMap;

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

import unnamed.GoogleRefreshListener;
import unnamed.RefreshRunnable;
import unnamed.PublicIpHandler;
import unnamed.ShowRefreshRunnable;
import unnamed.TopicListPageRunnable;
import unnamed.GoogleSearchResponseHandler;
import unnamed.ForumFilterSelectionListener;

public class GoogleSearchActivity extends ToolbarActivity implements ActivityContainingTopics, Refreshable {

    /**
     * Static, so it is shared by all instances and kept across activity restarts within the
     * process; while it is null, the next page request fetches an address first.
     */
    private static       String       userIp;

    /**
     * Indices picked in the forum filter dialog, and also used to preselect them when it reopens;
     * null until something stores a selection.
     */
    private Integer[] selectedForums;
    private String query;
    /**
     * Only the most recent request is kept, so onDestroy can cancel just that one.
     */
    private RequestHandle                                                                           requestHandle;

    @Bind(R.id.swipe_layout)
    public  SwipeRefreshLayout laySwipe;
    @Bind(R.id.horizontal_progress_bar)
    public  ProgressBar        progressBar;

    private TopicListAdapter topicListAdapter;
    private TopicListFragment topicListFragment;
    /**
     * While true, onTopicListNewPage starts no request; refresh() resets it to false.
     */
    private boolean           loading;

    /**
     * Example: "cats" becomes "cats+site:hkgolden.com", which limits the search to that site.
     */
    public static String getGoogleSearchQuery(final String query) {
        return query + "+site:hkgolden.com";
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending request stops it from finishing against a destroyed activity.
        if (requestHandle != null)
            requestHandle.cancel(true);
        requestHandle = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String query = getIntent().getStringExtra("query");
        // A missing or empty query ends the activity before the layout is set, so none of the
        // later setup runs.
        if (query == null || query.isEmpty()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_google_search);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        topicListFragment = TopicListFragment.newInstance(8, 1);
        fragmentManager.beginTransaction().replace(R.id.topic_list, topicListFragment).commit();

        // getAdapter reads this field when it first creates the adapter, so it has to be set
        // before the fragment asks for one.
        this.query = query;

        final String title = MessageFormat.format("{0}: {1}", getString(R.string.google_search), query);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        laySwipe.setOnRefreshListener(new GoogleRefreshListener(this));
        laySwipe.setColorSchemeColors(DatColorTheme.getColor((Activity) this, DatColorType.POST_COLOR_SELECTED));

        // On Lollipop and later, the progress bar is moved 7dp up through a negative top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            MiscUtils.setMargins(getProgressBar(), 0, MiscUtils.dpToPx(this, -7), 0, 0);
        // Posting to the view's queue defers this runnable until after onCreate has returned.
        laySwipe.post(new RefreshRunnable(this));
    }

    @Override
    public TopicListAdapter getAdapter(final Fragment topicListFragment) {
        // The adapter is created once, on first request, and every later call returns the same
        // instance with the query as its highlight keyword.
        if (topicListAdapter == null) {
            topicListAdapter = new GoogleTopicListAdapter(this, R.layout.listview_topic_list);
            topicListAdapter.setHighlightKeyword(query);
        }
        return topicListAdapter;
    }

    @Override
    public GiftsAdapter getGiftsAdapter(final Fragment topicListFragment) {
        // Search results show no gifts, so no gifts adapter is provided.
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onTopOfTopicList(final Fragment topicListFragment, final boolean isTop) {
        // Pull to refresh works only while the list is scrolled to the top, so it does not take
        // over upward scrolling.
        laySwipe.setEnabled(isTop);
    }

    // Accessors used by the search callbacks
    public static String setUserIp(final String ip) {
        userIp = ip;
        return ip;
    }

    public static String getUserIp() {
        return userIp;
    }

    public static TopicListFragment getTopicListFragment(final GoogleSearchActivity activity) {
        return activity.topicListFragment;
    }

    public static boolean setLoading(final GoogleSearchActivity activity, final boolean loading) {
        activity.loading = loading;
        return loading;
    }

    public static Integer[] setSelectedForums(final GoogleSearchActivity activity, final Integer[] selectedForums) {
        activity.selectedForums = selectedForums;
        return selectedForums;
    }

    public static TopicListAdapter getTopicListAdapter(final GoogleSearchActivity activity) {
        return activity.topicListAdapter;
    }

    public static boolean isLoading(final GoogleSearchActivity activity) {
        return activity.loading;
    }

    public static Integer[] getSelectedForums(final GoogleSearchActivity activity) {
        return activity.selectedForums;
    }

    /**
     * The returned handle replaces requestHandle, so onDestroy can cancel this request; the
     * runnable is passed on to the IP response handler.
     */
    public void obtainIPAddress(final Runnable runnable) {
        final String ipUrl = new DatURLBuilder(DatURL.IP_API).getURL();
        requestHandle = MainActivity.getAsyncHTTPClient(this).get(ipUrl, new PublicIpHandler(this, runnable));
    }

    @Override
    public void onTopicListNewPage(final Fragment topicListFragment, final int page) {
        // A load is already running, so only the footer progress is hidden and no request is sent.
        if (loading)
            topicListAdapter.showIndeterminateProgress(false);
        else {
            laySwipe.post(new ShowRefreshRunnable(this));
            // Page 1 relies on the swipe refresh spinner, so the footer progress appears only for
            // page 2 and later.
            topicListAdapter.showIndeterminateProgress(!(page == 1));

            // With no cached IP, this page is handed to a runnable that carries the fragment and
            // page number, and the IP lookup runs first.
            if (userIp == null) {
                obtainIPAddress(new TopicListPageRunnable(this, topicListFragment, page));
            } else {
                DatTopicUtils.onNewPage(this, page);

                // The API counts results from 0, 8 per page: page 1 starts at 0 and page 2 at 8.
                final int start = 8 * (page - 1);
                // Example: page 3 with query "cats" gives start 16 and the query
                // "cats+site:hkgolden.com", together with the cached IP.
                final String searchUrl = new DatURLBuilder(DatURL.GOOGLE_SEARCH_API)
                        .setPage(start).setSearchQuery(getGoogleSearchQuery(query)).setUserIP(userIp).getURL();
                Log.w("GUrl", searchUrl);
                // The handler gets both the result offset and the page number; loading is not set
                // here and changes only through refresh() and setLoading.
                requestHandle = MainActivity.getAsyncHTTPClient(this).get(searchUrl, new GoogleSearchResponseHandler(this, start, topicListFragment, page));
            }
        }

    }

    @Override
    public void onListViewInited(final Fragment topicListFragment, final ListView listView) {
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
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_topic_list_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onScrolledToPage(final Fragment topicListFragment, final int pageNumber) {
        DatTopicUtils.onScrolledToPage(this, getSupportActionBar(), pageNumber);
    }

    @Override
    public void onTopicClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
        // Rows filtered out by forum are hidden rather than removed, so the click position still
        // indexes the adapter's full topic list.
        TopicListFragment.defaultTopicClick(this, topicListAdapter.getTopics().get(position), true);
    }

    @Override
    public boolean onTopicLongClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
        return TopicListFragment.defaultTopicLongClick(this, topicListAdapter.getTopics().get(position), true);
    }

    @Override
    public void refresh() {
        // loading must be false before the call below, or onTopicListNewPage would only hide the
        // progress and fetch nothing.
        loading = false;
        // The topics, pending pages and separators are all cleared so that page 1 starts from an
        // empty list.
        topicListAdapter.clear();
        topicListFragment.getPendingPages().clear();
        topicListFragment.getSeparatedOn().clear();
        onTopicListNewPage(topicListFragment, 1);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.topic_list_activity_filter_forums) {
            showForumFilterDialog();
        }
        // Returns true for every item, including ones that neither branch handles.
        return true;
    }

    private void showForumFilterDialog() {
        // The dialog lists the forum names and preselects the indices in selectedForums; the
        // chosen indices go to a ForumFilterSelectionListener built with this activity.
        new MaterialDialog.Builder(this).items(HKGForum.getForumNames()).title(R.string.topic_list_activity_forum_filter_title).itemsCallbackMultiChoice(selectedForums, new ForumFilterSelectionListener(this)).positiveText(R.string.all_done).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When MainActivity has no live instance, it is started with the "exit" extra set to true.
        if (MainActivity.getInstance() == null) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("exit", true);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() is called explicitly after the default back handling.
        finish();
    }

    /**
     * A search result topic holds only an id and a title, plus snippets keyed by an integer; the
     * TreeMap keeps the keys in ascending order, which sets the line order in the adapter.
     */
    public static class GoogleHKGTopic extends HKGTopic {

        Map<Integer, String> relevantContents = new TreeMap<>();

        public GoogleHKGTopic(final int targetTopicId, final String title) {
            id = targetTopicId;
            this.title = title;
        }

        public Map<Integer, String> getRelevantContents() {
            return relevantContents;
        }

    }

    public static class GoogleTopicListAdapter extends TopicListAdapter {

        public GoogleTopicListAdapter(final Context context, final int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void convert(final BaseAdapterHelper helper, final HKGTopic topic) {
            // An empty forum set shows every topic. Otherwise only topics whose forum is in the
            // set are shown, and the rest are collapsed with GONE so that positions keep matching
            // the topic list.
            if (getShowOnlyForums().isEmpty() || getShowOnlyForums().contains(topic.getForum())) {
                helper.getView(R.id.topic_item_content).setVisibility(View.VISIBLE);
                helper.getView(R.id.topic_title).setVisibility(View.VISIBLE);
                helper.getView(R.id.topic_relevant_content).setVisibility(View.VISIBLE);

                if (topic instanceof GoogleHKGTopic)
                    convertGoogleHKGTopic(this.context, helper, (GoogleHKGTopic) topic);
                else {
                    helper.setText(R.id.topic_title, topic.getTitle());
                    // Plain topics have no snippet, and the null text empties whatever a recycled
                    // row showed before.
                    helper.setText(R.id.topic_relevant_content, null);
                }
            } else {
                helper.getView(R.id.topic_item_content).setVisibility(View.GONE);
                helper.getView(R.id.topic_title).setVisibility(View.GONE);
                helper.getView(R.id.topic_relevant_content).setVisibility(View.GONE);
            }
        }

        /**
         * Colours every match of the whole keyword in the lowercased title. The search resumes one
         * character after each hit, so overlapping matches are marked too; for example, "aa" in
         * "aaa" is marked at 0 and 1.
         */
        private void convertGoogleHKGTopic(final Context context, final BaseAdapterHelper helper, final GoogleHKGTopic topic) {
            Spannable spannableTopicTitle = new SpannableString(topic.getTitle());
            int indexOfKeyword = topic.getTitle().toLowerCase().indexOf(highlightKeyword);
            while (indexOfKeyword >= 0) {
                // Mark it
                spannableTopicTitle.setSpan(new ForegroundColorSpan(DatColorTheme.getColor(context, DatColorType.NEGATIVE_COLOR)), indexOfKeyword, indexOfKeyword + highlightKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Find the next one
                indexOfKeyword = topic.getTitle().toLowerCase().indexOf(highlightKeyword, indexOfKeyword + 1);
            }

            ((TextView) helper.getView(R.id.topic_title)).setText(spannableTopicTitle);

            // Each entry becomes a line of the form "(label) snippet", where the label is the
            // relevant-post string resource with the key filled in, in ascending key order.
            final StringBuilder stringBuilder = new StringBuilder();
            for (final Map.Entry<Integer, String> parsedContent : topic.getRelevantContents().entrySet()) {
                stringBuilder.append(String.format("(%s) ", MessageFormat.format(context.getString(R.string.topic_list_relevant_post), parsedContent.getKey())));
                stringBuilder.append(parsedContent.getValue());
                stringBuilder.append("\n");
            }
            // Removes the trailing newline; with no relevant contents the builder is empty and
            // nothing is removed.
            if (stringBuilder.length() > 0)
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            final String relevantContent = stringBuilder.toString();

            // A second pass colours each "(label) " prefix grey, using the same formatting as
            // above so that the search text matches the built line.
            final Spannable spannableRelevantContent = new SpannableString(relevantContent);
            for (final int parsedNumber : topic.getRelevantContents().keySet()) {
                final String pageNumberIndicator = String.format("(%s) ", MessageFormat.format(context.getString(R.string.topic_list_relevant_post), parsedNumber));

                // Only the first occurrence is coloured; when the prefix is not found, both
                // strings are logged and that key is skipped.
                final int indexOfPageNumberIndicator = relevantContent.toLowerCase().indexOf(pageNumberIndicator);
                if (indexOfPageNumberIndicator == -1) {
                    Log.w("RT", relevantContent);
                    Log.w("PNI", pageNumberIndicator);
                    continue;
                }
                // The grey is md_grey_400 on the white theme and md_grey_200 on the others.
                spannableRelevantContent.setSpan(new ForegroundColorSpan(context.getResources().getColor((DatColorTheme.isWhiteTheme(context) ? R.color.md_grey_400 : R.color.md_grey_200))), indexOfPageNumberIndicator, indexOfPageNumberIndicator + pageNumberIndicator.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Unlike the title, the snippets highlight each space-separated word on its own; for
            // example, "red car" marks "red" and "car" wherever they occur.
            for (final String aKeyword : highlightKeyword.split(" ")) {
                // Consecutive spaces give empty words, which would match endlessly
                if (aKeyword.isEmpty())
                    continue;
                indexOfKeyword = relevantContent.toLowerCase().indexOf(aKeyword);
                while (indexOfKeyword >= 0) {
                    // Mark it

                    spannableRelevantContent.setSpan(new ForegroundColorSpan(DatColorTheme.getColor(context, DatColorType.NEGATIVE_COLOR)), indexOfKeyword, indexOfKeyword + aKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Find the next one
                    indexOfKeyword = relevantContent.toLowerCase().indexOf(aKeyword, indexOfKeyword + 1);
                }
            }

            ((TextView) helper.getView(R.id.topic_relevant_content)).setText(spannableRelevantContent);
        }

    }

}
