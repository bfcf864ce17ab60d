/*
 * Loads one page of a forum's topic list, or of search results, on a background task and merges it
 * into a shared list adapter. The constructor checks a single static current task: a full reload
 * cancels a running load and takes its place, while an append load that arrives during a running
 * load skips its request entirely. doInBackground chooses a URL from preference flags and issues
 * the request with a handler that receives this task. The static getters and setters expose the
 * fetched list, parsed document, server message and session flag to such helpers. onPostExecute
 * then retries with a new task, gives up after MAX_FAIL consecutive failures, or adds the new,
 * unfiltered topics to the adapter.
 */
package net.seltera.dathkg_reborn.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;

import org.jsoup.nodes.Document;

import unnamed.ReadTopicListProgressRunnable;
import unnamed.ReadTopicListPageHandler;
import unnamed.ReadTopicListHtmlHandler;
import unnamed.SaveTopicListTask;

public class ReadTopicListTask extends AsyncTask<Void, Integer, Void> {

    /**
     * Count of consecutive invalid-session results after which onPostExecute stops retrying and
     * reports failure instead.
     */
    public static final int MAX_FAIL = 3;
    /**
     * Static so the count survives the retry chain, where each retry is a new instance; reset to 0
     * on a valid session or once the limit is hit.
     */
    private static int failCount = 0;
    /**
     * Most recent task registered by a constructor, consulted to cancel a superseded load or to
     * skip an overlapping append.
     */
    private static ReadTopicListTask currentTask = null;
    private final Context context;
    final private TopicListFragment fragment;
    private final HKGForum forum;
    private final TopicListAdapter adapter;
    private final int page;
    /**
     * Collected during the request, then merged and cleared in onPostExecute.
     */
    private final ArrayList<HKGTopic> fetchedTopics = new ArrayList<HKGTopic>();
    private final boolean append;
    /**
     * A non-null query selects search mode in doInBackground and in retries.
     */
    private String searchQuery = null;
    private boolean searchType;
    /**
     * Used to recheck the session and build error text, then released at the end of onPostExecute.
     */
    private Document document = null;
    private ProgressBar progressBar = null;
    private RequestHandle requestHandle = null;
    private String serverMessage = null;
    /**
     * Set when an append load overlaps a running task; such a task does nothing in onPreExecute,
     * doInBackground or the merge step.
     */
    private boolean skipRequest = false;
    private boolean sessionValid = false;
    /**
     * Set when an API URL is chosen; in search mode it picks POST over GET.
     */
    private boolean usingApi = false;

    public static Context getContext(ReadTopicListTask task) {
        return task.context;
    }

    public static HKGForum getForum(ReadTopicListTask task) {
        return task.forum;
    }

    public static TopicListAdapter getAdapter(ReadTopicListTask task) {
        return task.adapter;
    }

    public static ArrayList<HKGTopic> getFetchedTopics(ReadTopicListTask task) {
        return task.fetchedTopics;
    }

    public static Document getDocument(ReadTopicListTask task) {
        return task.document;
    }

    public static void setDocument(ReadTopicListTask task, Document document) {
        task.document = document;
    }

    public static ProgressBar getProgressBar(ReadTopicListTask task) {
        return task.progressBar;
    }

    public static void setServerMessage(ReadTopicListTask task, String message) {
        task.serverMessage = message;
    }

    public static void setSessionValid(ReadTopicListTask task, boolean valid) {
        task.sessionValid = valid;
    }

    public static boolean isUsingApi(ReadTopicListTask task) {
        return task.usingApi;
    }

    /**
     * publishProgress is protected, so helpers outside this class push progress through here, and
     * onProgressUpdate applies it to the bar.
     */
    public static void relayProgress(ReadTopicListTask task, Integer... values) {
        task.publishProgress(values);
    }

    public ReadTopicListTask(TopicListFragment fragment, HKGForum forum, TopicListAdapter adapter, int page, boolean append) {
        this.fragment = fragment;
        context = fragment.getActivity();
        this.forum = forum;
        this.adapter = adapter;
        this.page = page;
        this.append = append;

        // Four cases: with no current task, or a finished one, this task registers itself. If an
        // append arrives while another runs, it skips its request. Otherwise a reload supersedes
        // the running task. Example: a pull-to-refresh during a page-2 append cancels that append,
        // and a scroll-append during a reload is skipped.
        if (currentTask == null) {
            currentTask = this;
        } else if (currentTask.getStatus() == Status.FINISHED) {
            currentTask = this;
        } else if (this.append) {
            this.skipRequest = true;
        } else {
            // The superseded task's HTTP request is cancelled as well as the task itself.
            if (currentTask.requestHandle != null) {
                currentTask.requestHandle.cancel(true);
            }
            currentTask.cancel(true);
            currentTask = this;
        }
    }

    /**
     * Delegates with HKGForum.SEARCH so the same registration rules apply. The query is set before
     * execute, so doInBackground sees it.
     */
    public ReadTopicListTask(TopicListFragment fragment, String searchQuery, TopicListAdapter adapter, int page, boolean searchType, boolean append) {
        this(fragment, HKGForum.SEARCH, adapter, page, append);
        this.searchQuery = searchQuery;
        this.searchType = searchType;
    }

    public static ReadTopicListTask getCurrentTask() {
        return currentTask;
    }

    /**
     * The parent's bar is looked up and given its runnable only once per task. A reload uses the
     * swipe indicator and hides the adapter's footer progress, while an append shows the footer
     * progress instead.
     */
    private void showProgress() {
        if (progressBar == null) {
            progressBar = fragment.getParent().getProgressBar();

            if (progressBar != null) {
                progressBar.post(new ReadTopicListProgressRunnable(this));
            }
        }
        if (!append) {
            adapter.showIndeterminateProgress(false);
            if (fragment.getParent().getLaySwipe() != null) {
                if (!fragment.getParent().getLaySwipe().isRefreshing()) {
                    fragment.getParent().getLaySwipe().setRefreshing(true);
                }
            }
        } else {
            adapter.showIndeterminateProgress(true);
        }
    }

    @Override
    protected void onPreExecute() {
        // On a reload, pending pages, separators and the adapter are cleared so the fetched page
        // replaces the list rather than extending it.
        if (!skipRequest) {
            if (!append) {
                fragment.getPendingPages().clear();
                fragment.getSeparatedOn().clear();
                adapter.clear();
            }
            showProgress();
        }
    }

    /**
     * In API mode the API URL's query string is turned into POST parameters. In the proxy case
     * only proxyRequestURL is set, so the proxy branch runs. Otherwise requestURL is also set, and
     * it wins because it is checked first.
     */
    private void startSearchRequest() {
        String requestURL = null;
        String proxyRequestURL = null;
        RequestParams params = null;
        ReadTopicListPageHandler handler = new ReadTopicListPageHandler(ReadTopicListTask.this);

        DatURLBuilder builder = new DatURLBuilder(DatURL.SEARCH)
                .setSearchQuery(searchQuery)
                .setPage(page)
                .setSearchType(searchType);


        // LoginActivity.forceDoc overrides the API preference and forces the HTML page;
        // onPostExecute clears it once a document arrives.
        if (!LoginActivity.forceDoc && MainActivity.getSP(context).getBoolean("prefer_hkgolden_api", true)) {
            builder.fakeUserIDAsHKGoldenApiKey(context);
            usingApi = true;

            if (SidebarProfileAdapter.isMemberProfile() && MainActivity.getSP(context).getBoolean("hkgpx_on", false)) {
                proxyRequestURL = builder.getApiURL();
                params = DatTopicUtils.postParamsFromGetParams(proxyRequestURL);
                proxyRequestURL = DatTopicUtils.removeQueryParams(proxyRequestURL);
            } else {
                requestURL = builder.getApiURL();
                params = DatTopicUtils.postParamsFromGetParams(requestURL);
                proxyRequestURL = DatTopicUtils.removeQueryParams(requestURL);
            }

        } else {
            requestURL = builder.getURL();
        }

        // Called from doInBackground, so the request is started off the UI thread.
        if (requestURL != null) {
            Log.w("DU", requestURL);
            try {
                if (usingApi) {
                    requestHandle = MainActivity.getSyncHTTPClient(context).post(requestURL, params, handler);
                } else {
                    requestHandle = MainActivity.getSyncHTTPClient(context).get(requestURL, handler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (proxyRequestURL != null) {
            Log.w("HPU", proxyRequestURL);
            try {
                if (usingApi) {
                    requestHandle = new HKGProxyRequest(proxyRequestURL, usingApi, params).handle(context, false, handler);
                } else {
                    requestHandle = new HKGProxyRequest(proxyRequestURL, usingApi, null).handle(context, false, handler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * littleCircleFilter is true only when its preference is on and this forum is in the filtered
     * list. In proxy mode a filtered forum goes through HKGProxyRequest with the API URL. An
     * unfiltered forum fetches the HKGPX topic-list URL directly with the private token. Without
     * the proxy, the old-API URL is the default and the new API URL is the alternative. Every
     * request here is a GET.
     */
    private void startTopicListRequest() {
        String requestURL = null;
        String proxyRequestURL = null;
        ReadTopicListHtmlHandler handler = new ReadTopicListHtmlHandler(ReadTopicListTask.this);

        boolean littleCircleFilter = MainActivity.getSP(context).getBoolean("topic_list_filter_little_circle_on", true) && Database.getFilteredForums(context).contains(forum);
        DatURLBuilder builder = new DatURLBuilder(DatURL.TOPIC_LIST)
                .setForum(forum)
                .setPage(page)
                .setLittleCircleFilter(littleCircleFilter);

        if (!LoginActivity.forceDoc && MainActivity.getSP(context).getBoolean("prefer_hkgolden_api", true)) {

            builder.fakeUserIDAsHKGoldenApiKey(context).setHideBlockedMembers(
                    MainActivity.getSP(context).getBoolean("topic_list_filter_blocked_members", false)
            );
            usingApi = true;

            if (SidebarProfileAdapter.isMemberProfile() && MainActivity.getSP(context).getBoolean("hkgpx_on", false)) {
                if (littleCircleFilter) {
                    proxyRequestURL = builder.getApiURL();
                } else {
                    requestURL = builder.setPrivateToken(context).setHkgpxHost(HKGPXTask.getHost(context)).setDatURL(DatURL.HKGPX_TOPIC_LIST).getURL();
                    if (MainActivity.getSP(context).getBoolean("hkgpx_force_use_cache", false)) {
                        // Asks the HKGPX host for its cached list when the force-cache preference
                        // is on.
                        requestURL += "?cache=true";
                    }
                }
            } else {
                if (MainActivity.getSP(context).getBoolean("use_hkgolden_old_api", true)) {
                    builder.setDatURL(DatURL.TOPIC_LIST_OLD_API);
                    requestURL = builder.getURL();
                } else {
                    requestURL = builder.getApiURL();
                }
            }
        } else {
            requestURL = builder.getURL();
        }

        if (requestURL != null) {
            Log.w("DU", requestURL);
            try {
                requestHandle = MainActivity.getSyncHTTPClient(context).get(requestURL, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (proxyRequestURL != null) {
            Log.w("HPU", proxyRequestURL);
            try {
                requestHandle = new HKGProxyRequest(proxyRequestURL, usingApi, null).handle(context, false, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        if (!skipRequest) {
            // 5 is the initial progress shown before the request starts.
            publishProgress(5);

            if (searchQuery == null) {
                startTopicListRequest();
            } else {
                startSearchRequest();
            }

        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Only the first value is used, and the bar may be null if the parent had none.
        if (progressBar != null) {
            progressBar.setProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (fragment.getParent().getLaySwipe() != null) {
            fragment.getParent().getLaySwipe().setRefreshing(false);
        }

        // With no backing list there is nothing to merge into, so saving and merging are both
        // skipped.
        if (adapter.getTopics() == null) {
            return;
        }

        // Uses the session flag as set during the request, before the document check below can
        // recompute it.
        if (sessionValid) {
            new SaveTopicListTask(this).executeOnExecutor(THREAD_POOL_EXECUTOR);
        }

        if (!skipRequest) {

            // A parsed document decides session validity, overriding any value set during the
            // request, and ends forced HTML mode.
            if (document != null) {
                LoginActivity.forceDoc = false;
                sessionValid = DatTopicUtils.handleUserSession(document, false);
            }

            try {
                if (!sessionValid) {
                    // Show an error message, or give up after too many failures.
                    if (++failCount >= MAX_FAIL) {
                        // Example with MAX_FAIL 3: the first two failures toast and retry, the
                        // third resets the count to 0, reports the error and stops.
                        failCount = 0;
                        // An empty list gets a placeholder topic with id -1 carrying the error
                        // text. A non-empty list keeps its topics and only gets a toast, and only
                        // while the fragment is attached.
                        if (adapter.getTopics().isEmpty()) {
                            adapter.add(new HKGTopic(-1, DatTopicUtils.getErrorText(context, document),
                                    new HKGMember(0, ""), null, -1, null, false));
                        } else {
                            if (fragment.isAdded()) {
                                adapter.showIndeterminateProgress(false);
                                Toast.makeText(context, context.getString(R.string.error_connecting), Toast.LENGTH_SHORT).show();
                            }
                        }

                        fragment.onFail();
                        return;
                    }

                    // A message from the server takes precedence over text derived from the
                    // document.
                    String errorText = (serverMessage != null) ? serverMessage : DatTopicUtils.getErrorText(context, document, R.string.topic_list_load_failed);
                    Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();

                    // Cleared because this task still counts as running during onPostExecute.
                    // Otherwise the retry's constructor would cancel this task on a reload, or
                    // skip its own request on an append.
                    currentTask = null;

                    if (searchQuery == null) {
                        new ReadTopicListTask(fragment, forum, adapter, page, append).executeOnExecutor(THREAD_POOL_EXECUTOR);
                    } else {
                        new ReadTopicListTask(fragment, searchQuery, adapter, page, searchType, append).executeOnExecutor(THREAD_POOL_EXECUTOR);
                    }

                    return;

                } else { // Valid Session
                    failCount = 0;
                }

                boolean filterBlockedMembers = MainActivity.getSP(context).getBoolean("topic_list_filter_blocked_members", false);
                boolean caseInsensitive = MainActivity.getSP(context).getBoolean("topic_list_filter_case_insensitive", true);

                List<String> regexs = Database.getFilteredRegexTitles(context).getSavedData();
                int addIn = 0;
                int filtered = 0;

                fragment.prepareSeparatedOn();

                // Topics already in the adapter are skipped and not counted. addIn counts every
                // new topic, even ones filtered out below.
                for (HKGTopic topic : fetchedTopics) {
                    if (adapter.getTopics().contains(topic)) {
                        continue;
                    } else {
                        addIn++;
                    }
                    // Blocked-author filtering applies only when a member profile is active.
                    if (filterBlockedMembers && SidebarProfileAdapter.isMemberProfile() &&
                            SidebarProfileAdapter.getMember().getBlockedMemberIDs().contains(topic.getAuthor().getUid())) {
                        filtered++;
                        continue;
                    }

                    // In case-insensitive mode both the title and each pattern are lowercased.
                    String title = caseInsensitive ? topic.getTitle().toLowerCase() : topic.getTitle();

                    boolean filteredThis = false;
                    for (String regex : regexs) {
                        if (caseInsensitive) {
                            regex = regex.toLowerCase();
                        }

                        // Wrapping the pattern in (.*) on both sides lets a match anywhere in the
                        // title count. Example: pattern "sale" filters "Big SALE today" when
                        // case-insensitive.
                        if (title.matches("(.*)".concat(regex).concat("(.*)"))) {
                            filteredThis = true;
                            break;
                        }
                    }
                    if (filteredThis) {
                        filtered++;
                        continue;
                    }

                    // Added to the backing list directly; the view is refreshed further down.
                    adapter.getTopics().add(topic);
                }

                // Paired with prepareSeparatedOn above, around the additions.
                fragment.calculateSeparatedOn();

                // The filtered count fills the placeholder of the localized message.
                if (context != null && filtered != 0 && MainActivity.getSP(context).getBoolean("topic_list_filter_toast", true)) {
                    Toast.makeText(context, MessageFormat.format(
                            context.getString(R.string.menu_topic_list_filter_filtered),
                            filtered
                    ), Toast.LENGTH_SHORT).show();
                }

                // An empty page adds a placeholder topic with id -1 saying there are no results,
                // falling back to the main activity for a context.
                if (fetchedTopics.size() == 0) {
                    Context ctx = context == null ? MainActivity.getInstance() : context;
                    if (ctx != null) {
                        adapter.getTopics().add(new HKGTopic(-1, ctx.getString(R.string.menu_no_search_results), new HKGMember(-1, ""), null, -1, null, false));
                    }
                    adapter.showIndeterminateProgress(false);
                } else {
                    // A reload shows the footer progress, while an append only refreshes the list.
                    if (!append) {
                        adapter.showIndeterminateProgress(true);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                // Cleared so these topics are not merged again.
                fetchedTopics.clear();

                // No new topics, whether from an empty page or only duplicates, is reported to the
                // fragment as a failure.
                if (addIn == 0) {
                    if (fragment != null) {
                        fragment.onFail();
                    }
                }
            } catch (Exception e) {
                // Any error while merging is logged and reported through onFail.
                e.printStackTrace();
                if (fragment != null) {
                    fragment.onFail();
                }
            }

            // Drops the parsed page once it has been used.
            document = null;
        }
    }

    public boolean isAppend() {
        return append;
    }
}
