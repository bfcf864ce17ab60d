/*
 * Shows the signed-in member's private messages, the bookmark list's twin (LMActivity). onCreate
 * installs a TopicListFragment and posts the first refresh; every page is fetched from the
 * member's PM page (ProfilePage.aspx?type=pm) and parsed by getPMList, which the background
 * PM check (PMCheckTask) uses as well. Tapping a message opens the conversation with its sender,
 * the options menu opens one by member ID, and the multiple-choice action mode deletes the
 * checked messages through DeletePMRunnable.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;
import net.seltera.dathkg_reborn.interfaces.ActivityContainingTopics;
import net.seltera.dathkg_reborn.interfaces.Refreshable;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.DeletePMRunnable;
import unnamed.PMListInputCallback;

public class PMListActivity extends ToolbarActivity implements AbsListView.MultiChoiceModeListener,
        ActivityContainingTopics, Refreshable {

    private TopicListFragment topicListFragment;
    private TopicListAdapter topicListAdapter;

    @Bind(R.id.lay_swipe)
    SwipeRefreshLayout laySwipe;
    @Bind(R.id.srv_expand_progressbar)
    ProgressBar progressBar;

    /**
     * Parses one page of the PM list: the table with id "pm", whose first row is the header and
     * every other row is one received message: cell 0 the title, cell 1 a link to the sender's
     * profile (href with userid=N, text = name), cell 2 the date, cell 3 an input whose value is
     * the message ID. Without that table the list is null, and needLogin tells whether the page
     * asked for a login instead.
     */
    public static PMResult getPMList(Document doc) {
        Element table = doc.getElementById("pm");
        if (table == null) {
            return new PMResult(null, doc.getElementById("ctl00_ContentPlaceHolder1_loginUpdatePanel") != null);
        }
        List<HKGPMTopic> pms = new ArrayList<>();
        Elements rows = table.child(0).children();
        // the first row is the header
        for (int i = 1; i < rows.size(); i++) {
            Element tr = rows.get(i);
            Element sender = tr.child(1).child(0);
            HKGMember author = new HKGMember(DatTopicUtils.getProfileID(sender.attr("href")), sender.text().trim());
            pms.add(new HKGPMTopic(Integer.parseInt(tr.child(3).child(0).attr("value")), tr.child(0).text().trim(),
                    author, DatTopicUtils.parseDate(tr.child(2).text().trim().replace("\u00a0", " "))));
        }
        return new PMResult(pms, false);
    }

    public static void triggerInputDialog(PMListActivity activity) {
        new MaterialDialog.Builder(activity).title(R.string.title_dialog_member_id_input)
                .inputType(InputType.TYPE_CLASS_NUMBER).input(null, null, new PMListInputCallback(activity)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);

        topicListFragment = TopicListFragment.newInstance(20, 5);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, topicListFragment).commit();

        getSupportActionBar().setTitle(R.string.title_msg_dialog);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        laySwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        laySwipe.setColorSchemeColors(DatColorTheme.getColor(this, DatColorType.POST_COLOR_SELECTED));

        if (Build.VERSION.SDK_INT >= 21) {
            MiscUtils.setMargins(progressBar, 0, MiscUtils.dpToPx(this, -7), 0, 0);
        }

        // Posted so the refresh indicator can show once the layout is attached.
        laySwipe.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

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

    @Override
    public SwipeRefreshLayout getLaySwipe() {
        return laySwipe;
    }

    @Override
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TopicListFragment getmTopicListFragment() {
        return topicListFragment;
    }

    @Override
    public void onTopOfTopicList(Fragment caller, boolean top) {
        laySwipe.setEnabled(top);
    }

    @Override
    public void onScrolledToPage(Fragment caller, int page) {
        DatTopicUtils.onScrolledToPage(this, getSupportActionBar(), page);
    }

    /**
     * Needs the signed-in member's uid. A page that adds no row ends the paging.
     */
    @Override
    public void onTopicListNewPage(Fragment caller, int page) {
        if (!SidebarProfileAdapter.isMemberProfile()) {
            return;
        }
        DatTopicUtils.onNewPage(this, page);
        laySwipe.setRefreshing(true);
        String url = new DatURLBuilder(DatURL.PM_LIST).setUserID(SidebarProfileAdapter.getMember().getUid())
                .setPage(page).getURL();
        new HKGProxyRequest(url, false, null).handle(this, true, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Document doc = Jsoup.parse(new String(responseBody));
                List<HKGPMTopic> pms = getPMList(doc).getPmList();
                if (pms == null) {
                    showError(DatTopicUtils.getErrorText(PMListActivity.this, doc));
                    return;
                }
                topicListFragment.prepareSeparatedOn();
                topicListAdapter.addAll(new ArrayList<HKGTopic>(pms));
                topicListFragment.calculateSeparatedOn();
                if (topicListAdapter.getTopics().isEmpty()) {
                    topicListAdapter.add(new HKGTopic(-1, getString(R.string.no_posts), new HKGMember(-1, ""), null, -1,
                            null, false));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showError(getString(R.string.internet_error));
            }

            @Override
            public void onFinish() {
                laySwipe.setRefreshing(false);
            }
        });
    }

    /**
     * An empty list gets the error as a placeholder row; otherwise it is toasted so the rows stay.
     */
    private void showError(String error) {
        if (topicListAdapter.getTopics().isEmpty()) {
            topicListAdapter.add(new HKGTopic(-1, error, new HKGMember(0, ""), null, -1, null, false));
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
        topicListFragment.onFail();
    }

    /**
     * Opens the conversation with the message's sender.
     */
    @Override
    public void onTopicClick(AdapterView<?> parent, View view, int position, long id) {
        HKGTopic topic = topicListAdapter.getTopics().get(position);
        if (topic.getId() != -1) {
            startActivity(new Intent(this, ViewTopicActivity.class).putExtra("topic", topic));
        }
    }

    @Override
    public boolean onTopicLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    @Override
    public void onListViewInited(Fragment caller, ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pm_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_enter_pm:
                triggerInputDialog(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void refresh() {
        topicListAdapter.clear();
        topicListFragment.getPendingPages().clear();
        topicListFragment.getSeparatedOn().clear();

        onTopicListNewPage(topicListFragment, 1);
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
     * A placeholder first row means there is nothing to select, so selection ends at once.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (topicListAdapter.getTopics().get(0).getId() == -1) {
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
        mode.getMenuInflater().inflate(R.menu.pm_list_contextual_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select_all:
                for (int i = 0; i < topicListAdapter.getCount(); i++) {
                    topicListFragment.getThListView().setItemChecked(i, true);
                }
                break;
            case R.id.action_delete_selected:
                int selection = topicListFragment.getThListView().getCheckedItemCount();
                int all = topicListAdapter.getTopics().size();
                MiscUtils.actionPrompt(this, getString(R.string.hint_delete_prompt_title),
                        MessageFormat.format(getString(selection != all ? R.string.hint_delete_prompt_selection_x
                                : R.string.hint_clear_list_all_dialog), selection),
                        R.drawable.ic_wheat, new DeletePMRunnable(this, mode));
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        topicListAdapter.notifyDataSetChanged();
    }

    /**
     * Kinds of forum page that carry no content; DatTopicUtils.getErrorType tells them apart.
     */
    public enum HKGErrorType {
        BLANK_PAGE(R.string.error_blank_page), ERROR_PAGE(R.string.error_hkg_error_page);

        private final int textRes;

        HKGErrorType(int textRes) {
            this.textRes = textRes;
        }

        public String toString(Context context) {
            return context.getString(textRes);
        }
    }

    /**
     * One parsed PM list page: the messages (null when the page had no list) and whether the
     * forum asked for a login.
     */
    public static class PMResult {
        private final List<HKGPMTopic> pmList;
        private final boolean needLogin;

        PMResult(List<HKGPMTopic> pmList, boolean needLogin) {
            this.pmList = pmList;
            this.needLogin = needLogin;
        }

        public List<HKGPMTopic> getPmList() {
            return pmList;
        }

        public boolean isNeedLogin() {
            return needLogin;
        }
    }
}
