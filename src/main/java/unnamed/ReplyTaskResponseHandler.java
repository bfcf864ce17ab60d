/*
 * Handles the reply post response. Success and failure only log the body, and failure also logs
 * the status code, or "null" when the body is absent. onFinish runs after either and refreshes the
 * last page of the open topic view when that view shows the task's topic.
 */
package unnamed;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.tasks.ReplyTask;

import org.apache.http.Header;

public class ReplyTaskResponseHandler extends AsyncHttpResponseHandler {
	final ReplyTask task;

	public ReplyTaskResponseHandler(final ReplyTask task) {
		this.task = task;
	}

	@Override
	public void onFinish() {
		final ViewTopicActivity instance = ViewTopicActivity.getInstance();
		// There is nothing to refresh when no topic view is open or it shows a different topic.
		if (instance != null && instance.getTopic().equals(ReplyTask.getTopic(task))) {
			// getCount() - 1 picks the last page, and getVTPFrag can return null for it.
			final ViewTopicPageFragment lastVtpFrag = instance.getVTPFrag(instance.getmPagerAdapter().getCount() - 1);
			if (lastVtpFrag != null) {
				lastVtpFrag.refresh();
			}
		}
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		Log.w("IVC-RB", new String(responseBody));
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		Log.w("IVC-RP", String.valueOf(statusCode) + ": " + (responseBody == null ? "null" : new String(responseBody)));
	}
}
