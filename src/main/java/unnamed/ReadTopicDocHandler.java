/*
 * Fetches a topic page as HTML. Download progress is scaled to 0 to 55, and the body is parsed
 * with Jsoup into the task's document before processResponse runs with no JSON. A processing
 * exception marks the task failed. An HTTP failure publishes -1 and then invokes the PM topic
 * load.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

import org.apache.http.Header;
import org.jsoup.Jsoup;

public class ReadTopicDocHandler extends AsyncHttpResponseHandler {
	final ReadTopicTask task;

	public ReadTopicDocHandler(final ReadTopicTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(final long bytesWritten, final long totalSize) {
		// Scales the downloaded fraction to 0..55, so 500 of 1000 bytes gives 27.
		final int progress = (int) (bytesWritten * 55 / totalSize);
		ReadTopicTask.invokePublishProgress(task, new Integer[]{progress <= 55 ? progress : 55});
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		// The document must be set before processResponse, which gets null rather than a JSON
		// object.
		ReadTopicTask.setDocument(task, Jsoup.parse(new String(responseBody)));
		try {
			ReadTopicTask.invokeProcessResponse(task, null);
		} catch (final Exception e) {
			e.printStackTrace();
			ReadTopicTask.setFailed(task, true);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		ReadTopicTask.invokePublishProgress(task, new Integer[]{-1});
		// This handler falls back to the PM topic load, while the debug handler reloads the page.
		ReadTopicTask.invokeLoadPmTopic(task);
	}
}
