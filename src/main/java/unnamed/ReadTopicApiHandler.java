/*
 * Handles the topic API response. It forwards download progress and parses a successful body as
 * JSON. A JSON null means the topic was not found: it shows a toast, marks the topic doc-only,
 * uses up one retry and reloads through the page. Any other JSON goes to processResponse, and an
 * exception there marks the task failed. An HTTP failure publishes -1 and requests the API load
 * again.
 */
package unnamed;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

import org.apache.http.Header;

public class ReadTopicApiHandler extends AsyncHttpResponseHandler {
	final ReadTopicTask task;

	public ReadTopicApiHandler(final ReadTopicTask task) {
		this.task = task;
	}

	@Override
	public void onProgress(final long bytesWritten, final long totalSize) {
		// Scales to 0..55, so 800 of 1000 bytes gives 44.
		final int progress = (int) (bytesWritten * 55 / totalSize);
		// The value is clamped so this stage never reports more than 55.
		ReadTopicTask.invokePublishProgress(task, new Integer[]{progress <= 55 ? progress : 55});
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		final String response = new String(responseBody);
		Log.w("RTT-API", response);
		final JsonElement jsonResponse = new JsonParser().parse(response);
		if (jsonResponse instanceof JsonNull) {
			Log.w("ReadPostTask", String.format("Not found, retrying %s using Doc.", ReadTopicTask.getTopic(task).getId()));
			// The toast is posted with runOnUiThread so it is shown on the UI thread.
			ReadTopicTask.getFragment(task).getParent().runOnUiThread(new RetryToastRunnable(this));
			// The flag is set before the reload is invoked, so the reload sees the topic as
			// doc-only.
			ReadTopicTask.getTopic(task).docOnly = true;
			ReadTopicTask.decrementRetryCount(task);
			ReadTopicTask.invokeLoadViewTopicPage(task);
		} else {
			try {
				// A non-null value that is not an object, such as an array, fails this cast and is
				// caught below as a failure.
				ReadTopicTask.invokeProcessResponse(task, (JsonObject) jsonResponse);
			} catch (final Exception e) {
				e.printStackTrace();
				ReadTopicTask.setFailed(task, true);
			}
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		// The -1 is published before the same API load is invoked again.
		ReadTopicTask.invokePublishProgress(task, new Integer[]{-1});
		ReadTopicTask.invokeLoadTopicFromApi(task);
	}
}
