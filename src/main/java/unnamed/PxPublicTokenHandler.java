/*
 * Reads the public token from a JSON response and stores it on an HKGPXTask as its new field. On
 * failure, it records the body as the task's fail message.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.tasks.HKGPXTask;

import org.apache.http.Header;

public class PxPublicTokenHandler extends AsyncHttpResponseHandler {

	final HKGPXTask pxTask;

	public PxPublicTokenHandler(final HKGPXTask pxTask) {
		this.pxTask = pxTask;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		final JsonObject rootObject = (JsonObject) new JsonParser().parse(new String(responseBody));
		// The body must be a JSON object with a string "public_token".
		HKGPXTask.setNewField(this.pxTask, rootObject.get("public_token").getAsString());
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		// A 502, or a failure with no body, leaves the fail message unset.
		if (statusCode != 502 && responseBody != null) {
			HKGPXTask.setFailMessage(this.pxTask, new String(responseBody));
		}
	}
}
