/*
 * Fetches the topic as an HTML page. Download progress is scaled to 0 to 55, and the body is
 * parsed with Jsoup and stored on the task before processResponse runs with no JSON. If processing
 * fails it logs the page text and marks the task failed. An HTTP failure publishes -1 and loads
 * the page again.
 */
package unnamed;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

import org.apache.http.Header;
import org.jsoup.Jsoup;

public class ReadTopicDocDebugHandler extends AsyncHttpResponseHandler {
	final ReadTopicTask task;

	public ReadTopicDocDebugHandler(final ReadTopicTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(final long bytesWritten, final long totalSize) {
		// Same scaling as the other handlers: 300 of 1000 bytes gives 16.
		final int progress = (int) (bytesWritten * 55 / totalSize);
		ReadTopicTask.invokePublishProgress(task, new Integer[]{progress <= 55 ? progress : 55});
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		// The document is stored first because processResponse is passed null here.
		ReadTopicTask.setDocument(task, Jsoup.parse(new String(responseBody)));
		try {
			ReadTopicTask.invokeProcessResponse(task, null);
		} catch (final Exception e) {
			// The text of the parsed page is logged before the stack trace.
			Log.w("WTF", ReadTopicTask.getDocument(task).text());
			e.printStackTrace();
			ReadTopicTask.setFailed(task, true);
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		ReadTopicTask.invokePublishProgress(task, new Integer[]{-1});
		ReadTopicTask.invokeLoadViewTopicPage(task);
	}
}
