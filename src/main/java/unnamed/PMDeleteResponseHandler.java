/*
 * Tracks one delete request in a batch of topic deletions shown in PMListActivity. Unlike
 * LMDeleteResponseHandler it records failure rather than success, so a request counts as done
 * unless onFailure ran. In onFinish a delete that did not fail removes the topic from the list,
 * from its section count and from both saved ID sets. The handler that brings the shared finished
 * count to total hides progress, adds a placeholder row if the list is empty, reports the number
 * deleted and saves the ID sets.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.PMListActivity;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.Database;

import org.apache.http.Header;

public final class PMDeleteResponseHandler extends AsyncHttpResponseHandler {
	final Activity activity;
	final HKGTopic topic;
	final int[] completedCounts;
	final int total;
	/**
	 * Set only by onFailure, so a handler whose request never reports failure is treated as
	 * deleted.
	 */
	private boolean failed;

	public PMDeleteResponseHandler(final Activity activity, final HKGTopic topic, final int[] completedCounts, final int total) {
		this.activity = activity;
		this.topic = topic;
		this.completedCounts = completedCounts;
		this.total = total;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		failed = true;
		completedCounts[1]++;
	}

	@Override
	public void onFinish() {
		PMListActivity pmActivity = null;
		TopicListAdapter adapter = null;
		if (activity instanceof PMListActivity) {
			pmActivity = (PMListActivity) activity;
			adapter = pmActivity.getAdapter(pmActivity.getmTopicListFragment());
		}
		if (adapter != null && !failed) {
			// Same section bookkeeping as in LMDeleteResponseHandler: find the section holding
			// index and shrink its size by one.
			final int index = adapter.getTopics().indexOf(topic);
			int sum = 0;
			int divider = 0;
			for (final int n : pmActivity.getmTopicListFragment().getSeparatedOn()) {
				sum += n;
				if (index < sum) {
					pmActivity.getmTopicListFragment().getSeparatedOn().set(divider, n - 1);
					break;
				}
				divider++;
			}
			adapter.remove(index);
		}
		if (!failed) {
			Database.getSeenPmIDs(activity).getSavedData().remove(Integer.valueOf(topic.getId()));
			// The topic must be an HKGPMTopic here, and its magic ID, not its plain ID, keys the
			// replied set.
			Database.getRepliedTopicIDs(activity).getSavedData().remove(Integer.valueOf(((HKGPMTopic) topic).getMagicID()));
		}
		// Runs after success or failure alike; only the final handler hides progress and saves.
		// completedCounts[0] counts the finished requests, [1] the failed ones.
		if (++completedCounts[0] == total) {
			if (pmActivity != null && adapter != null) {
				pmActivity.getProgressBar().setVisibility(View.INVISIBLE);
				if (adapter.getTopics().isEmpty()) {
					adapter.add(new HKGTopic(-1, activity.getString(R.string.no_posts), new HKGMember(-1, ""), null, -1, null, false));
				}
			}
			// The deleted count is total minus failures: 5 requests with 1 failure reports 4.
			Toast.makeText(activity, MessageFormat.format(activity.getString(R.string.deleted_topics), total - completedCounts[1]), Toast.LENGTH_SHORT).show();
			new SavePmTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if (pmActivity != null) {
			pmActivity.getProgressBar().setVisibility(View.VISIBLE);
			pmActivity.getProgressBar().setProgress(completedCounts[0] * 100 / total);
		}
		super.onFinish();
	}
}
