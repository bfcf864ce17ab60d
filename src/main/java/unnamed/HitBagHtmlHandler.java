/*
 * Handles one fetched HTML page of a topic for a HitBagTask. It publishes loading progress and
 * hands the parsed document to ReadTopicTask.workout with this page number. A parse error or an
 * HTTP failure goes through the same retry path: publish a fail-delay status, sleep, then request
 * the page again with one fewer retry. Cancellation is checked before any work, and cancelling
 * finishes the task.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.tasks.HitBagTask;
import net.seltera.dathkg_reborn.tasks.HitBagTask.HitBagStatus;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HitBagHtmlHandler extends AsyncHttpResponseHandler {

	final HitBagTask task;
	final double baseProgress;
	final int page, retries;

	public HitBagHtmlHandler(final HitBagTask task, final double baseProgress, final int page, final int retries) {
		this.task = task;
		this.baseProgress = baseProgress;
		this.page = page;
		this.retries = retries;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (this.task.isCancelled()) {
			return;
		}
		final Document rPage = Jsoup.parse(new String(responseBody));
		final double progress = this.baseProgress + (1 / (double) (DatTopicUtils.getPagesCount(this.task.getTopic().getReplyCount()))) * 0.9;
		HitBagTask.publishStatus(this.task, new Object[]{HitBagStatus.LOADING_POST, (int) (progress * 4500), this.page, DatTopicUtils.getPagesCount(this.task.getTopic().getReplyCount())});
		try {
			ReadTopicTask.workout(HitBagTask.contextOf(this.task), this.task.getTopic(), rPage, this.page);
		} catch (final Exception e) {
			e.printStackTrace();
			retryAfterFailDelay();
		}
	}

	/**
	 * Sleeps on the thread that delivers the callback, then re-requests the same page with retries
	 * minus one.
	 */
	private void retryAfterFailDelay() {
		try {
			HitBagTask.publishStatus(this.task, new Object[]{HitBagStatus.LOAD_FAIL_DELAY});
			Thread.sleep(HitBagTask.getFailDelay());
			HitBagTask.requestPage(this.task, this.page, this.retries - 1);
		} catch (final InterruptedException e1) {
			// An interrupted sleep finishes the task instead of retrying.
			this.task.showFinish(true);
		}
	}

	/**
	 * HTTP failures retry the page after the fail delay, as parse failures do.
	 */
	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		if (!this.task.isCancelled()) {
			retryAfterFailDelay();
		}
	}

	@Override
	public void onCancel() {
		// The task is finished before the base cancel handling runs.
		this.task.showFinish(true);
		super.onCancel();
	}

}
