/*
 * Tracks one delete request in a batch of topic deletions. Each handler records whether its own
 * request succeeded. In onFinish it removes that topic from the list, from its section count and
 * from the saved ID set, then raises the shared finished count. The handler that brings that count
 * to total ends the batch: it hides the progress bar, adds a placeholder row if the list is empty,
 * reports how many deletes succeeded and saves the ID set in the background.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.TopicListAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.Database;

import org.apache.http.Header;

public final class LMDeleteResponseHandler extends AsyncHttpResponseHandler {
	final Activity activity;
	final HKGTopic topic;
	/**
	 * Needs at least two slots, both starting at zero, and total must equal the number of handlers
	 * sharing it, or the closing step runs early or never.
	 */
	final int[] completedCounts;
	final int total;
	private boolean deleted;

	public LMDeleteResponseHandler(final Activity activity, final HKGTopic topic, final int[] completedCounts, final int total) {
		this.activity = activity;
		this.topic = topic;
		this.completedCounts = completedCounts;
		this.total = total;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		deleted = true;
		completedCounts[1]++;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
	}

	@Override
	public void onFinish() {
		LMActivity lmActivity = null;
		TopicListAdapter adapter = null;
		if (activity instanceof LMActivity) {
			lmActivity = (LMActivity) activity;
			adapter = lmActivity.getAdapter(lmActivity.getmTopicListFragment());
		}
		if (adapter != null && deleted) {
			// getSeparatedOn holds the size of each section, and the loop finds the section
			// holding index and shrinks it by one. With sizes [3, 4] and index 5, sum reaches 3
			// and then 7, so section 1 drops to 3.
			final int index = adapter.getTopics().indexOf(topic);
			int sum = 0;
			int divider = 0;
			for (final int n : lmActivity.getmTopicListFragment().getSeparatedOn()) {
				sum += n;
				if (index < sum) {
					lmActivity.getmTopicListFragment().getSeparatedOn().set(divider, n - 1);
					break;
				}
				divider++;
			}
			adapter.remove(index);
			// onFinish runs on success and failure alike, so the row is removed only when the
			// server accepted the delete.
			MainActivity.getInstance().getAdapter(MainActivity.getmTopicsHolderFragment()).getPostState().remove(Integer.valueOf(topic.getId()));
		}
		if (deleted) {
			Database.getLmedTopicIDs(activity).getSavedData().remove(Integer.valueOf(topic.getId()));
		}
		// completedCounts is shared by every handler in the batch: [0] counts the finished requests,
		// [1] the deletes the server accepted.
		if (++completedCounts[0] == total) {
			if (lmActivity != null && adapter != null) {
				lmActivity.getProgressBar().setVisibility(View.INVISIBLE);
				if (adapter.getTopics().isEmpty()) {
					adapter.add(new HKGTopic(-1, activity.getString(R.string.no_posts), new HKGMember(-1, ""), null, -1, null, false));
				}
			}
			Toast.makeText(activity, MessageFormat.format(activity.getString(R.string.deleted_topics), completedCounts[1]), Toast.LENGTH_SHORT).show();
			new SaveLmedTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else if (lmActivity != null) {
			lmActivity.getProgressBar().setVisibility(View.VISIBLE);
			// Progress is the finished share in percent: with 3 of 8 done, 300 / 8 gives 37.
			lmActivity.getProgressBar().setProgress(completedCounts[0] * 100 / total);
		}
		super.onFinish();
	}
}
