/*
 * Deletes every checked entry in a PMListActivity's topic list, sending one JSON POST per entry to
 * the PM delete URL. run() takes a snapshot of the checked positions and the checked count, then
 * finishes the action mode. It then calls deleteLM for each checked position from last to first.
 * Each request carries the entry's id and the current user's id. Every PMDeleteResponseHandler
 * from one run gets the same two-slot counter array and the same checked count.
 */
package net.seltera.dathkg_reborn.callbacks;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;

import com.google.android.gms.analytics.HitBuilders;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.PMListActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

import unnamed.PMDeleteResponseHandler;

public class DeletePMCallback implements Runnable {

	/**
	 * Resolved once at class load and shared by all requests.
	 */
	private final static String pmDeleteUrl = new DatURLBuilder(DatURL.PM_DELETE).getURL();

	/**
	 * Declares the body as UTF-8 JSON. The same header is reused for every request.
	 */
	private final static Header[] jsonHeaders = {
			new BasicHeader("Content-Type", "application/json; charset=utf-8")
	};

	private final PMListActivity activity;

	private final ActionMode actionMode;

	public DeletePMCallback(PMListActivity activity, ActionMode actionMode) {
		this.activity = activity;
		this.actionMode = actionMode;
	}

	/**
	 * Unlike the LM variant, this sends topic.getId() as id_key, not a bookmark id. Only
	 * UnsupportedEncodingException is caught here. Other exceptions from building or posting the
	 * request propagate to run() and stop the remaining deletes.
	 */
	public static void deleteLM(final Activity activity, HKGTopic topic, int checkedItemCount, final int[] completedCount) {
		// Tracking
		((datHKG) activity.getApplication()).getTracker(datHKG.TrackerName.GLOBAL_TRACKER).send(
				new HitBuilders.EventBuilder().setAction("Delete PM").build());

		Map<String, Object> formMap = new HashMap<String, Object>();
		formMap.put("id_key", topic.getId());
		formMap.put("currentUserID", SidebarProfileAdapter.getMember().getUid());
		String jsonFormString = MainActivity.gson.toJson(formMap);

		try {
			MainActivity.getAsyncHTTPClient(activity).post(activity, pmDeleteUrl, jsonHeaders,
					new StringEntity(jsonFormString, HTTP.UTF_8), "application/json", new PMDeleteResponseHandler(
							activity, topic, completedCount, checkedItemCount));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		TopicListAdapter adapter = activity.getAdapter(activity.getmTopicListFragment());
		int totalTopicCount = adapter.getTopics().size();
		// Taken before finishing the action mode, which can clear the list's choices.
		int checkedItemCount = activity.getmTopicListFragment().getThListView().getCheckedItemCount();

		// A copy, so clearing the list's choices cannot empty the positions the loop reads.
		SparseBooleanArray checkedItems = activity.getmTopicListFragment().getThListView().getCheckedItemPositions()
				.clone();

		if (actionMode != null)
			actionMode.finish();

		// The shared counters let the response handlers tell when all checkedItemCount requests
		// have finished, and how many failed.
		final int[] completedCount = {0, 0};

		// Goes from the highest position down. For example, with positions 0 and 2 checked out of
		// 3, entry 2 is sent first, then entry 0.
		for (int i = totalTopicCount - 1; i >= 0; i--) {
			if (checkedItems.get(i))
				deleteLM(activity, adapter.getTopics().get(i), checkedItemCount, completedCount);
		}
	}
}
