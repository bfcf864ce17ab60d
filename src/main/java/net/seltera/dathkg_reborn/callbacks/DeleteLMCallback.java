/*
 * Deletes every topic the user has checked in an LMActivity's topic list, sending one POST request
 * per topic. run() reads the checked positions from the topic list fragment, finishes the action
 * mode, then calls deleteLM for each checked topic. deleteLM sends the topic's bookmark id and the
 * current user's id as JSON to the delete URL. All requests from one run share a single two-slot
 * counter array and the checked count, and both go to each request's response handler.
 */
package net.seltera.dathkg_reborn.callbacks;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;

import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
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

import unnamed.LMDeleteResponseHandler;

public class DeleteLMCallback implements Runnable {

	/**
	 * Built once when the class loads, and every delete request posts to this URL.
	 */
	private final static String lmDeleteUrl = new DatURLBuilder(DatURL.LM_DELETE).getURL();

	/**
	 * Sent with every request so the body is declared as UTF-8 JSON.
	 */
	private final static Header[] jsonHeaders = {
			new BasicHeader("Content-Type", "application/json; charset=utf-8")
	};

	private final LMActivity activity;

	private final ActionMode actionMode;

	public DeleteLMCallback(LMActivity activity, ActionMode actionMode) {
		this.activity = activity;
		this.actionMode = actionMode;
	}

	/**
	 * The body is gson's JSON of a map such as {"id_key": bookmarkID, "currentUserID": uid}. Any
	 * exception while building or posting is printed and swallowed, so no response handler is
	 * created for that topic.
	 */
	public static void deleteLM(final Activity activity, HKGTopic topic, int checkedItemCount, final int[] completedCount) {
		// Tracking
		((datHKG) activity.getApplication()).getTracker(datHKG.TrackerName.GLOBAL_TRACKER).send(
				new HitBuilders.EventBuilder().setAction("Delete LM").build());

		Map<String, Object> formMap = new HashMap<String, Object>();
		formMap.put("id_key", topic.bookmarkID);
		formMap.put("currentUserID", SidebarProfileAdapter.getMember().getUid());
		String jsonFormString = MainActivity.gson.toJson(formMap);

		try {
			MainActivity.getAsyncHTTPClient(activity).post(activity, lmDeleteUrl, jsonHeaders,
					new StringEntity(jsonFormString, HTTP.UTF_8), "application/json", new LMDeleteResponseHandler(
							activity, topic, completedCount, checkedItemCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		TopicListAdapter adapter = activity.getAdapter(activity.getmTopicListFragment());
		int totalTopicCount = adapter.getTopics().size();
		// Read before the action mode is finished, because finishing it can clear the list's
		// checked state.
		int checkedItemCount = activity.getmTopicListFragment().getThListView().getCheckedItemCount();

		// Cloned for the same reason: the returned array is the list's own state, which finishing
		// the action mode can change.
		SparseBooleanArray checkedItems = activity.getmTopicListFragment().getThListView().getCheckedItemPositions()
				.clone();

		if (actionMode != null)
			actionMode.finish();

		// An array so each response handler can update the shared counts (finished requests and
		// accepted deletes); a plain int local could not be changed from there.
		final int[] completedCount = {0, 0};

		// Walks positions from last to first. For example, with 5 topics and positions 1 and 3
		// checked, the request for topic 3 is sent before the one for topic 1.
		for (int i = totalTopicCount - 1; i >= 0; i--) {
			if (checkedItems.get(i))
				deleteLM(activity, adapter.getTopics().get(i), checkedItemCount, completedCount);
		}
	}
}
