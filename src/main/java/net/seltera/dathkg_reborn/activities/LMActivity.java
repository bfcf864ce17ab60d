/*
 * Shows the signed-in member's LM topic list and lets the user sort, filter, track or delete
 * entries. onCreate installs a TopicListFragment and posts the first refresh. Each page request
 * goes through onTopicListNewPage, which picks the JSON API or the HTML page, sends an
 * HKGProxyRequest and leaves the reply to LMResponseHandler; the two static getLMList overloads
 * parse either form into HKGTopic lists. On page 1, topics saved in the local Database are added
 * first, in the current sort order. The list runs in multiple-choice modal mode, so the
 * action-mode callbacks here drive select-all, delete and tracking for the checked rows.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;
import net.seltera.dathkg_reborn.interfaces.ActivityContainingTopics;
import net.seltera.dathkg_reborn.interfaces.Refreshable;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.DatabaseData;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.LMRefreshListener;
import unnamed.LMRefreshRunnable;
import unnamed.LMResponseHandler;
import unnamed.TopicOptionsCallback;
import unnamed.ForumFilterCallback;
import unnamed.DeleteAllTopicsTask;
import unnamed.DeleteTopicTask;

public class LMActivity extends ToolbarActivity implements AbsListView.MultiChoiceModeListener, ActivityContainingTopics,
        Refreshable {

    private TopicListFragment topicListFragment;
    private TopicListAdapter topicListAdapter;

    /**
     * Bound by the generated view binder; refresh and swipe enabling both act on this layout.
     */
    @Bind(R.id.lay_swipe)
    SwipeRefreshLayout laySwipe;
    /**
     * Page requests are skipped while this is true; refresh resets it to false.
     */
    private boolean loading;

    /**
     * Loaded from the "sort_by_new_reply_count" preference and written back by sortTopics, so the
     * choice persists across launches.
     */
    private boolean sortByNewReplyCount;
    /**
     * Indices preselected in the forum filter dialog.
     */
    private Integer[] forumFilter;
    @Bind(R.id.srv_expand_progressbar)
    ProgressBar progressBar;
    /**
     * When true, page 1 adds the locally saved LM topics before the network results.
     */
    private boolean showSavedTopics = true;

    public static TopicListAdapter getTopicListAdapter(LMActivity activity) {
        return activity.topicListAdapter;
    }

    public static TopicListFragment getTopicListFragment(LMActivity activity) {
        return activity.topicListFragment;
    }

    public static Integer[] getSelectedForumIndices(LMActivity activity) {
        return activity.forumFilter;
    }

    public static void setSelectedForumIndices(LMActivity activity, Integer[] indices) {
        activity.forumFilter = indices;
    }

    public static boolean shouldClearTopics(LMActivity activity) {
        return activity.showSavedTopics;
    }

    public static void setShouldClearTopics(LMActivity activity, boolean clear) {
        activity.showSavedTopics = clear;
    }

    public static void setIdsSynced(LMActivity activity, boolean synced) {
        activity.loading = synced;
    }

    /**
     * Parses the HTML bookmark table: returns null when there is no element with id "bookmark",
     * and an empty list when the table has only its header row. A non-numeric count cell throws
     * NumberFormatException out of this method.
     */
    public static List<HKGTopic> getLMList(Document doc) {
        Element table = doc.getElementById("bookmark");

        if (table == null) {
            return null;
        }
        List<HKGTopic> topics = new ArrayList<>();
        // Rows are the children of the table's first child element.
        Elements tableRows = table.child(0).children();
        int row = 0;
        for (Element tr : tableRows) {
            // the first row is the header
            if (row++ == 0) {
                continue;
            }

            // Column 1 holds the topic link; its href yields both the topic ID and the forum.
            String topicTitle = tr.child(1).child(0).text();
            int topicId = DatTopicUtils.getTopicID(tr.child(1).child(0).attr("href"));
            HKGForum forum = HKGForum.getForumFromURL(tr.child(1).child(0).attr("href"));
            // Only the first space-separated token of column 2 is used as the count seen.
            int lastRepliesSeen = Integer.parseInt(tr.child(2).text().split(" ")[0]);
            HKGMember author = new HKGMember(DatTopicUtils.getProfileID(tr.child(3).child(0).attr("href")), tr
                    .child(3).child(0).text());
            // Non-breaking spaces are turned into plain spaces before the date is parsed.
            Date lastReplyDate = DatTopicUtils.parseDate(tr.child(4).text().trim().replace("\u00a0", " "));
            // Thousands separators are stripped, so "1,234" parses as 1234.
            int numReplies = Integer.parseInt(tr.child(5).text().replace(",", ""));
            boolean locked = false;

            HKGTopic newTopic = new HKGTopic(topicId, topicTitle, author, lastReplyDate, numReplies,
                    lastRepliesSeen, locked);
            // Column 6 holds an element whose "value" attribute is the bookmark ID.
            newTopic.bookmarkID = Integer.parseInt(tr.child(6).child(0).attr("value"));

            // The read count is total minus column 2: 120 replies with "100" in column 2 gives 20.
            newTopic.setReadReplyCount(numReplies - lastRepliesSeen);

            newTopic.setForum(forum);
            newTopic.setReplyCount(numReplies);
            newTopic.setLastReply(lastReplyDate);

            topics.add(newTopic);
        }
        return topics;
    }

    /**
     * Parses the JSON form; returns null if the text fails to parse or the root is not an object,
     * since the cast failure is caught as well.
     */
    public static List<HKGTopic> getLMList(String resp) {
        JsonParser parser = new JsonParser();
        JsonObject result;
        JsonArray topicArray;
        try {
            result = (JsonObject) parser.parse(resp);
            topicArray = result.getAsJsonArray("bookmarklink_list");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        List<HKGTopic> topics = new ArrayList<>();
        for (JsonElement topic : topicArray) {
            JsonObject topicObject = (JsonObject) topic;
            String topicTitle = topicObject.get("Message_Title").getAsString();
            int topicId = topicObject.get("Message_ID").getAsInt();
            HKGForum forum = HKGForum.valueOf(topicObject.get("forum_type").getAsString());
            HKGMember author = new HKGMember(topicObject.get("Author_ID").getAsInt(), topicObject.get("Author_Name")
                    .getAsString());
            Date lastReplyDate = DatTopicUtils.parseApiDate((topicObject.get("Last_reply_date").getAsString()));
            int numReplies = topicObject.get("Total_Replies").getAsInt();
            // The API gives "lastReplies" directly, so with Total_Replies 50 and lastReplies 8
            // this is 42, and the read count below comes back to 8.
            int lastRepliesSeen = numReplies - topicObject.get("lastReplies").getAsInt();
            // A topic is locked when the first character of Message_Status is 'L'.
            boolean locked = topicObject.get("Message_Status").getAsCharacter() == 'L';

            HKGTopic newTopic = new HKGTopic(topicId, topicTitle, author, lastReplyDate, numReplies,
                    lastRepliesSeen, locked);
            newTopic.bookmarkID = topicObject.get("id_key").getAsInt();

            newTopic.setReadReplyCount(numReplies - lastRepliesSeen);

            newTopic.setForum(forum);

            topics.add(newTopic);
        }

        return topics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_with_new_topic_btn);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replace rather than add, so the container never holds more than one list fragment.
        topicListFragment = TopicListFragment.newInstance(20, 5);
        fragmentManager.beginTransaction().replace(R.id.container, topicListFragment).commit();

        getSupportActionBar().setTitle(R.string.drawer_item_lm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sortByNewReplyCount = MainActivity.getSP(this).getBoolean("sort_by_new_reply_count", false);

        laySwipe.setOnRefreshListener(new LMRefreshListener(this));
        laySwipe.setColorSchemeColors(DatColorTheme.getColor(this, DatColorType.POST_COLOR_SELECTED));

        // On API 21 and above, the progress bar is pulled up by 7dp.
        if (Build.VERSION.SDK_INT >= 21) {
            MiscUtils.setMargins(progressBar, 0, MiscUtils.dpToPx(this, -7), 0, 0);
        }

        // Posting to the layout delays the first load until the view is attached, so the refresh
        // indicator can be shown.
        getLaySwipe().post(new LMRefreshRunnable(this));
    }

    /**
     * Creates the adapter on first request and returns the same instance afterwards, so the
     * fragment and this activity share one topic list.
     */
    @Override
    public TopicListAdapter getAdapter(Fragment caller) {
        if (topicListAdapter == null) {
            topicListAdapter = new TopicListAdapter(this);
        }
        return topicListAdapter;
    }

    @Override
    public GiftsAdapter getGiftsAdapter(Fragment caller) {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Pull-to-refresh is enabled only while the list is scrolled to the top, so the swipe gesture
     * does not fight normal scrolling.
     */
    @Override
    public void onTopOfTopicList(Fragment caller, boolean top) {
        getLaySwipe().setEnabled(top);
    }

    /**
     * Runs only when no load is in progress and the sidebar shows a member profile, because the
     * request needs that member's uid.
     */
    @Override
    public void onTopicListNewPage(Fragment caller, int page) {
        if (!loading && SidebarProfileAdapter.isMemberProfile()) {
            DatTopicUtils.onNewPage(this, page);

            // append saved topics
            if (showSavedTopics && page == 1) {
                List<HKGTopic> savedTopics = new ArrayList<>();
                // Each LM topic ID is looked up in the saved topics; entries without a last reply
                // date are skipped.
                for (int id : Database.getLmedTopicIDs(this).getSavedData()) {
                    HKGTopic topic = Database.getSavedTopics(this).getSavedItem(new HKGTopic(id));
                    if (topic.getLastReplyDate() != null) {
                        // A copy without posts is listed, with rating and rated counts
                        // overwritten, so the stored topic is left as it was.
                        HKGTopic clonedTopic = topic.cloneWithoutPosts();
                        clonedTopic.setRating(null);
                        clonedTopic.ratedBad = -1;
                        clonedTopic.ratedGood = -1;
                        savedTopics.add(clonedTopic);
                    }
                }
                // Sorted with the same comparator as the rest of the list, so page 1 starts in the
                // current order.
                Collections.sort(savedTopics, getSortComparator());
                topicListAdapter.addAll(savedTopics);
            }

            // unverified members always go through the API
            boolean API = MainActivity.getSP(this).getBoolean("prefer_hkgolden_api", true);
            // This forces the API even when the preference turns it off.
            if (!API && SidebarProfileAdapter.getMember().notVerified()) {
                API = true;
            }
            getLaySwipe().setRefreshing(true);
            // The indeterminate row is requested only for pages after the first, since page 1
            // already shows the swipe indicator.
            topicListAdapter.showIndeterminateProgress(page != 1);

            // The API URL carries the API key and password but no page number, while the HTML URL
            // asks for last-post order and the given page.
            String url = API ? new DatURLBuilder(DatURL.LM).setHKGoldenApiKey(this, SidebarProfileAdapter.getMember().getUid())
                    .setPassword(this).getApiURL()
                    : new DatURLBuilder(DatURL.LM).setUserID(SidebarProfileAdapter.getMember().getUid())
                            .setLMOrderType("lastPost").setPage(page).getURL();

            new HKGProxyRequest(url, API, null).handle(this, true, new LMResponseHandler(this, API));

        }
    }

    /**
     * Chooses the comparator from the current sort flag.
     */
    private Comparator<HKGTopic> getSortComparator() {
        return sortByNewReplyCount ? new NewReplyCountComparator() : new LastReplyComparator();
    }

    public static Comparator<HKGTopic> getTopicComparator(LMActivity activity) {
        return activity.getSortComparator();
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
    public void onScrolledToPage(Fragment caller, int page) {
        DatTopicUtils.onScrolledToPage(this, getSupportActionBar(), page);
    }

    /**
     * Rows with ID -1 open no dialog; for the others, the option indices are handled by
     * TopicOptionsCallback.
     */
    @Override
    public void onTopicClick(AdapterView<?> parent, View view, int position, long id) {
        HKGTopic topic = topicListAdapter.getTopics().get(position);
        if (topic.getId() != -1) {
            MaterialDialog.Builder md = new MaterialDialog.Builder(this).title(R.string.string_option).items(
                            new CharSequence[]{getString(R.string.preferences_preview_open),
                                    getString(R.string.string_share),
                                    getString(R.string.string_notification)}
            );
            md.itemsCallback(new TopicOptionsCallback(this, topic));

            md.show();
        }
    }

    @Override
    public boolean onTopicLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Modal multiple choice with this activity as the listener makes the contextual action mode
     * below handle row selection.
     */
    @Override
    public void onListViewInited(Fragment caller, ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bookmark_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears the adapter and the fragment's pending pages and separator positions before loading
     * page 1 again, which also re-adds the saved topics.
     */
    @Override
    public void refresh() {
        loading = false;

        topicListAdapter.clear();
        topicListFragment.getPendingPages().clear();
        topicListFragment.getSeparatedOn().clear();

        onTopicListNewPage(topicListFragment, 1);
    }

    /**
     * Sort items act only when the order actually changes, which avoids a useless re-sort and
     * toast. Every item reports as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            default:
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.item_sort_last_reply:
                if (sortByNewReplyCount) {
                    sortByNewReplyCount = false;
                    sortTopics();
                    Toast.makeText(this, R.string.hint_sort_last_reply_activated, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.item_sort_new_reply_count:
                if (!sortByNewReplyCount) {
                    sortByNewReplyCount = true;
                    sortTopics();
                    Toast.makeText(this, R.string.hint_sort_new_reply_count_activated, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.item_filter_category:
                showForumFilterDialog();
                break;

            case R.id.item_clear_list:
                promptClearList();
                break;
        }

        return true;
    }

    /**
     * Sorts the adapter's topic list in place, redraws, and stores the flag so onCreate restores
     * it.
     */
    private void sortTopics() {
        Collections.sort(topicListAdapter.getTopics(), getSortComparator());
        topicListAdapter.notifyDataSetChanged();

        MainActivity.getSP(this).edit().putBoolean("sort_by_new_reply_count", sortByNewReplyCount).apply();
    }

    /**
     * Toggles tracking for each checked row: tracked IDs are removed and untracked ones added, all
     * saved with a single write at the end.
     */
    private void toggleTracking(ActionMode mode) {
        int size = topicListAdapter.getTopics().size();
        // The checked positions are cloned so that changes made during the loop do not alter the
        // set being read.
        SparseBooleanArray checked = topicListFragment.getThListView().getCheckedItemPositions().clone();

        DatabaseData<Integer> trackingDB = Database.getTrackingTopicIDs(this);

        for (int i = size - 1; i >= 0; i--) {
            if (checked.get(i)) {
                HKGTopic topic = topicListAdapter.getTopics().get(i);
                if (trackingDB.contains(topic.getId())) {
                    // The cast to Integer makes remove drop the value rather than the element at
                    // that index.
                    trackingDB.getSavedData().remove((Integer) topic.getId());
                } else {
                    trackingDB.addUnique(topic.getId());
                }
                // The adapter's post state for that topic is discarded, so the row redraws with
                // the new tracking state.
                topicListAdapter.getPostState().remove((Integer) topic.getId());
            }
        }
        trackingDB.save();

        topicListAdapter.notifyDataSetChanged();
        mode.finish();
    }

    private void showForumFilterDialog() {
        new MaterialDialog.Builder(this).items(HKGForum.getForumNames()).title(R.string.filter_category)
                .itemsCallbackMultiChoice(forumFilter, new ForumFilterCallback(this))
                .positiveText(R.string.string_filter).show();
    }

    private void promptClearList() {
        MiscUtils.actionPrompt(this, getString(R.string.hint_clear_list_all),
                getString(R.string.hint_clear_list_all_dialog), R.drawable.ic_wheat, new DeleteAllTopicsTask(this));
    }

    /**
     * If no MainActivity instance exists, one is started with the "exit" extra.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MainActivity.getInstance() == null) {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("exit", true);
            startActivity(i);
        }
    }

    /**
     * If the first row has ID -1, the list holds no real topics, so selection ends at once.
     * Otherwise the adapter gets the list view so it can draw checked rows, and the title shows
     * the count.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (getAdapter(topicListFragment).getTopics().get(0).getId() == -1) {
            mode.finish();
        } else {
            topicListAdapter.setListView(topicListFragment.getThListView());
            topicListAdapter.notifyDataSetChanged();
            mode.setTitle(MessageFormat.format(getString(R.string.string_selection_x), topicListFragment
                    .getThListView().getCheckedItemCount()));
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.bookmark_contextual_menu, menu);
        return true;
    }

    /**
     * Returns false because nothing in the menu needs updating after creation.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_topic_select_all:
                selectAll(mode);
                break;

            case R.id.item_topic_delete:
                promptSelectedAction(mode);
                break;

            case R.id.item_topic_tracking:
                toggleTracking(mode);
                break;
        }

        return false;
    }

    /**
     * Checks every adapter position, then updates the title to the new count.
     */
    private void selectAll(ActionMode mode) {
        for (int i = 0; i < topicListAdapter.getCount(); i++) {
            topicListFragment.getThListView().setItemChecked(i, true);
        }

        topicListAdapter.notifyDataSetChanged();
        mode.setTitle(MessageFormat.format(getString(R.string.string_selection_x), topicListFragment.getThListView()
                .getCheckedItemCount()));
    }

    /**
     * When every row is checked, the clear-all message is shown; otherwise the count is used, e.g.
     * 3 of 10 checked gives the selection message with 3. The deletion itself runs in
     * DeleteTopicTask after confirmation.
     */
    private void promptSelectedAction(ActionMode mode) {
        if (topicListAdapter.getItem(0).getId() != -1) {
            int selection = topicListFragment.getThListView().getCheckedItemCount();
            int all = topicListAdapter.getTopics().size();
            MiscUtils.actionPrompt(this, getString(R.string.hint_delete_prompt_title),
                    MessageFormat
                            .format(getString((selection != all) ? R.string.hint_delete_prompt_selection_x
                                    : R.string.hint_clear_list_all_dialog), selection),
                    R.drawable.ic_wheat, new DeleteTopicTask(this, mode));

        }
    }

    public TopicListFragment getmTopicListFragment() {
        return topicListFragment;
    }

    /**
     * Redraws the list so rows lose their checked look once the action mode closes.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        topicListAdapter.notifyDataSetChanged();
    }

    /*
     * Sorts topics newest last reply first, and puts the higher rating first when dates are equal. Any
     * NullPointerException, such as from a missing date, makes the pair compare as equal.
     */
    public static class LastReplyComparator implements Comparator<HKGTopic> {

        @Override
        public int compare(HKGTopic lhs, HKGTopic rhs) {
            try {
                // Arguments are reversed for descending order: a reply on the 5th sorts before one on
                // the 3rd.
                int last = rhs.getLastReplyDate().compareTo(lhs.getLastReplyDate());
                if (last == 0) {
                    if (lhs.getRating() > rhs.getRating()) {
                        last = -1;
                    } else if (lhs.getRating() < rhs.getRating()) {
                        last = 1;
                    } else {
                        last = 0;
                    }
                }

                return last;
            } catch (NullPointerException e) {
                return 0;
            }
        }
    }

    /*
     * Puts higher-rated topics first and breaks ties by the newest last reply date. A
     * NullPointerException while comparing makes the two topics count as equal.
     */
    public static class NewReplyCountComparator implements Comparator<HKGTopic> {

        @Override
        public int compare(HKGTopic lhs, HKGTopic rhs) {
            try {
                int rating;
                if (lhs.getRating() == null || rhs.getRating() == null) {
                    // Topics without a rating, such as saved ones, are ordered by the later date first.
                    rating = rhs.getLastReplyDate().compareTo(lhs.getLastReplyDate());
                } else if (lhs.getRating() > rhs.getRating()) {
                    rating = -1;
                } else if (lhs.getRating() < rhs.getRating()) {
                    rating = 1;
                } else {
                    // The reversed arguments put the later date first among equal ratings.
                    rating = rhs.getLastReplyDate().compareTo(lhs.getLastReplyDate());
                }

                return rating;
            } catch (NullPointerException e) {
                return 0;
            }
        }
    }
}
