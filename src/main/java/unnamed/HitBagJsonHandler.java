/*
 * Handles the JSON reply listing of a topic for a HitBagTask. It publishes the first-page progress
 * and feeds the parsed object to ReadTopicTask.workout as page 0. If processing throws, it
 * publishes a fail-delay status, sleeps, and fetches the replies again. Cancelling finishes the
 * task.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.tasks.HitBagTask;
import net.seltera.dathkg_reborn.tasks.HitBagTask.HitBagStatus;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

import org.apache.http.Header;

public class HitBagJsonHandler extends AsyncHttpResponseHandler {

	final HitBagTask task;

	public HitBagJsonHandler(final HitBagTask task) {
		this.task = task;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (this.task.isCancelled()) {
			return;
		}
		final String content = new String(responseBody);
		final JsonParser parser = new JsonParser();
		// This is the first page's share with no base, so 2 pages gives 1/2 * 0.9 = 0.45, reported
		// as 2025.
		final double progress = (1 / (double) (DatTopicUtils.getPagesCount(this.task.getTopic().getReplyCount()))) * 0.9;
		HitBagTask.publishStatus(this.task, new Object[]{HitBagStatus.LOADING_POST, (int) (progress * 4500), 0, DatTopicUtils.getPagesCount(this.task.getTopic().getReplyCount())});
		try {
			// The body must parse to a JSON object. Otherwise the cast throws and the catch below
			// retries.
			ReadTopicTask.workout(HitBagTask.contextOf(this.task), this.task.getTopic(), (JsonObject) parser.parse(content), 0);
		} catch (final Exception e) {
			e.printStackTrace();
			try {
				HitBagTask.publishStatus(this.task, new Object[]{HitBagStatus.LOAD_FAIL_DELAY});
				Thread.sleep(HitBagTask.getFailDelay());
				// Unlike the HTML handler, no retry count is passed or decreased here.
				HitBagTask.fetchRepliesOf(this.task);
			} catch (final InterruptedException e1) {
				this.task.showFinish(true);
			}
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
	}

	@Override
	public void onCancel() {
		this.task.showFinish(true);
		super.onCancel();
	}

}
