/*
 * Shows the locally saved topic history as a list and lets the user filter it by age, open or act
 * on a topic, and delete entries through multi-select. onCreate installs a TopicListFragment and
 * loads page 0 itself through onTopicListNewPage. That method reads the saved topics from Database
 * and adds either all of them or only those last seen at least ageThreshold milliseconds ago. An
 * empty result becomes a single placeholder topic with id -1, and the click, selection and delete
 * handlers check for that id before acting. Sorting, clearing and deleting run through dialogs
 * whose callbacks receive this activity.
 */
package net.seltera.dathkg_reborn.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.GiftsAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;
import net.seltera.dathkg_reborn.interfaces.ActivityContainingTopics;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.Database;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import unnamed.ClearSavedTopicsRunnable;
import unnamed.DeleteCheckedTopicsRunnable;
import unnamed.TimeRange;
import unnamed.TimeRangeSelectionCallback;
import unnamed.TopicActionCallback;

public class ViewTopicRecordsActivity extends ToolbarActivity implements AbsListView.MultiChoiceModeListener, ActivityContainingTopics {
	private TopicListAdapter topicListAdapter;
	private TopicListFragment topicListFragment;

	@Bind(R.id.topics_refresh) SwipeRefreshLayout laySwipe;

	/**
	 * -1 means no age filter. Any other value is the minimum time, in milliseconds, since a topic
	 * was last seen, and it is set through setAgeThreshold.
	 */
	private long ageThreshold = -1;

	/**
	 * These static accessors let helper callbacks outside this class read and change its private
	 * state; setAgeThreshold returns the value it stored.
	 */
	public static long setAgeThreshold(ViewTopicRecordsActivity activity, long ageThreshold) {
		return activity.ageThreshold = ageThreshold;
	}

	public static TopicListAdapter getTopicListAdapter(ViewTopicRecordsActivity activity) {
		return activity.topicListAdapter;
	}

	public static TopicListFragment getTopicListFragment(ViewTopicRecordsActivity activity) {
		return activity.topicListFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_topics_search_results);


		FragmentManager fm = getSupportFragmentManager();
		topicListFragment = TopicListFragment.newInstance(30, 8);

		fm.beginTransaction().replace(R.id.topicListContainer, topicListFragment).commit();

		getSupportActionBar().setTitle(getString(R.string.view_topic_records));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Page 0 is loaded here directly, and this call is also what first creates the adapter
		// through getAdapter.
		onTopicListNewPage(topicListFragment, 0);

		// The list comes only from saved data, and pull-to-refresh stays disabled.
		getLaySwipe().setEnabled(false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_topics_search_results, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (item.getItemId() == R.id.clear_history) {
			showClearHistoryPrompt();
		} else if (item.getItemId() == R.id.sort_by) {
            showSortDialog();
        }
		// Home returns right away; clear_history and sort_by open their dialogs and then still
		// fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}


    private void showSortDialog() {
        // Builds one label per TimeRange value in enum order, so an item's index in the dialog
        // lines up with TimeRange.values().
        String[] queryRun = new String[TimeRange.values().length];
        for (int i = 0; i < queryRun.length; i++) {
            queryRun[i] = getString(TimeRange.values()[i].getLabelResId());
        }
        new MaterialDialog.Builder(this).title(R.string.sort_by).items(queryRun).itemsCallback(new TimeRangeSelectionCallback(this)).show();
    }

	private void showClearHistoryPrompt() {
		// Clearing runs only if the user confirms the prompt; the runnable is given this activity.
		MiscUtils.actionPrompt(this, getString(R.string.confirm), getString(R.string.confirm_clear_history), R.drawable.ic_action_delete, new ClearSavedTopicsRunnable(this));
	}


	@Override
	public TopicListAdapter getAdapter(Fragment fragment) {
		// Creates a single adapter on first use and returns it for every caller; the fragment
		// argument is not used.
		if (topicListAdapter == null)
			topicListAdapter = new TopicListAdapter(this);
		return topicListAdapter;
	}

	@Override
	public GiftsAdapter getGiftsAdapter(Fragment fragment) {
		// This screen has no gifts list.
		return null;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onTopOfTopicList(Fragment fragment, boolean topOfTopicList) {
	}

	@Override
	public void onTopicListNewPage(Fragment fragment, int page) {
		// Only page 0 does any work, because the whole saved history is added at once and later
		// pages add nothing.
		if (page == 0) {
            DatTopicUtils.onNewPage(this, page);
            TopicListAdapter adapter = getAdapter(topicListFragment);
            if (ageThreshold == -1) {
                try {
                    // Without a filter every saved topic is added. A StackOverflowError raised
                    // here is reported with a toast, and the empty check below still runs
                    // afterwards.
                    adapter.addAll(Database.getSavedTopics(this).getSavedData());
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.too_many_topics_bookmarked_err, Toast.LENGTH_SHORT).show();
                }
                // placeholder row with id -1 when there is nothing to show
                if (adapter.getCount() == 0) {
                    adapter.add(new HKGTopic(-1, getString(R.string.topic_record_history_empty), new HKGMember(0, ""), null, -1, null, false));
                }
            } else {
                List<HKGTopic> topics = new ArrayList<>();

                Date now = new Date();

                for (HKGTopic topic : Database.getSavedTopics(this).getSavedData()) {
                    // Topics with no last-seen time are left out. For example, with a threshold of
                    // 86400000, a topic last seen 30 hours ago passes and one seen 2 hours ago
                    // does not.
                    if (topic.getLastSeen() != null && now.getTime() - topic.getLastSeen().getTime() >= ageThreshold) {
                        topics.add(topic);
                    }
                }
                adapter.addAll(topics);
                if (adapter.getCount() == 0) {
                    adapter.add(new HKGTopic(-1, getString(R.string.topic_record_filtered_history_empty), new HKGMember(0, ""), null, -1, null, false));
                }
            }
        }
	}

	@Override
	public SwipeRefreshLayout getLaySwipe() {
		return laySwipe;
	}

	@Override
	public ProgressBar getProgressBar() {
		return null;
	}

	@Override
	public void onScrolledToPage(Fragment fragment, int page) {
		DatTopicUtils.onScrolledToPage(this, getSupportActionBar(), page);
	}

	@Override
	public void onTopicClick(AdapterView<?> adapterView, View view, int position, long id) {
		// position indexes the adapter's topic list directly, and the placeholder row with id -1
		// opens no dialog.
		HKGTopic topic = topicListAdapter.getTopics().get(position);
        if (topic.getId() != -1)
            new MaterialDialog.Builder(this).title(R.string.topic_list_action_menu_title).items(getString(R.string.view_topic), getString(2131165607)).itemsCallback(new TopicActionCallback(this, topic)).show();
	}

	@Override
	public boolean onTopicLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		return false;
	}

	@Override
	public void onListViewInited(Fragment fragment, ListView lvTopics) {
		lvTopics.setDivider(null);
		lvTopics.setDividerHeight(0);

		// Modal multiple choice lets a long press start an action mode driven by the
		// MultiChoiceModeListener methods below.
		lvTopics.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		lvTopics.setMultiChoiceModeListener(this);
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// If the first row is the placeholder, the action mode is closed at once so the empty
		// message can't be selected. Otherwise the adapter is given the list view and redrawn, and
		// the title shows the checked count.
		if (getAdapter(topicListFragment).getTopics().get(0).getId() == -1)
			mode.finish();
		else {
			topicListAdapter.setListView(topicListFragment.getThListView());
			topicListAdapter.notifyDataSetChanged();
			mode.setTitle(MessageFormat.format(getString(R.string.topics_selected), topicListFragment.getThListView().getCheckedItemCount()));
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.topic_record_multiple_select, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu was not changed.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		if (item.getItemId() == R.id.context_delete) {
			// confirmDelete returns true only for the placeholder list, which marks the click as
			// handled; after it shows a prompt it returns false.
			if (confirmDelete(mode))
				return true;
		} else if (item.getItemId() == R.id.context_select_all) {
			selectAll(mode);
		}
		return false;
	}

	private void selectAll(ActionMode mode) {
		// Checks every row by index, then refreshes the adapter and the title count once after the
		// loop.
		for (int x = 0; x < topicListAdapter.getTopics().size(); x++) {
			topicListFragment.getThListView().setItemChecked(x, true);
		}
		topicListAdapter.notifyDataSetChanged();
		mode.setTitle(MessageFormat.format(getString(R.string.topics_selected), topicListFragment.getThListView().getCheckedItemCount()));
	}

	private boolean confirmDelete(ActionMode mode) {
		if (getAdapter(topicListFragment).getTopics().get(0).getId() == -1)
			return true;

		final int checkedItemCount = topicListFragment.getThListView().getCheckedItemCount();

		// size counts the saved topics in storage, not the visible rows. With 5 saved and all 5
		// checked the prompt uses the clear-history text; with 3 checked it uses the
		// selected-topics text with 3.
		final int size = Database.getSavedTopics(this).getSavedData().size();

		// The runnable receives size, the action mode and the checked count, so the deletion only
		// happens once the user confirms.
		MiscUtils.actionPrompt(this, getString(R.string.confirm), MessageFormat.format(getString(checkedItemCount != size ? R.string.confirm_delete_selected_topics : R.string.confirm_clear_history), checkedItemCount), R.drawable.ic_action_delete, new DeleteCheckedTopicsRunnable(this, size, mode, checkedItemCount));

		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Redraws the list once the action mode ends.
		topicListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When MainActivity.getInstance() is null, MainActivity is started with the boolean extra
		// exit set to true.
		if (MainActivity.getInstance() == null) {
			Intent startIntent = new Intent(this, MainActivity.class);
			startIntent.putExtra("exit", true);
			startActivity(startIntent);
		}
	}
}
