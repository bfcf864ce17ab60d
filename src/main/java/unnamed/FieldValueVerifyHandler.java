/*
 * Checks a field value against the server's answer and reports the result to an HKGPXTask. The
 * response body and the JSON passed at construction are both read as string maps. Their "d" and
 * "fieldvalue" entries are then compared. If either text fails to parse, the method returns
 * without touching the task.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.Map;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.tasks.HKGPXTask;

import org.apache.http.Header;

public class FieldValueVerifyHandler extends AsyncHttpResponseHandler {

	final HKGPXTask task;
	final String fieldValueJson;

	public FieldValueVerifyHandler(HKGPXTask task, String fieldValueJson) {
		this.task = task;
		this.fieldValueJson = fieldValueJson;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		final Type soapType = new FieldValueMapType(this).getType();
		final String responseString = new String(responseBody);
		final Map<String, String> soapMap;
		try {
			soapMap = MainActivity.gson.fromJson(responseString, soapType);
		} catch (Exception e) {
			return;
		}
		final Map<String, String> jsonMap;
		try {
			jsonMap = MainActivity.gson.fromJson(fieldValueJson, soapType);
		} catch (Exception e) {
			return;
		}
		// The match ignores case, so a "d" of "ABC" matches a fieldvalue of "abc" and marks the
		// account as created.
		if (soapMap.get("d").equalsIgnoreCase(jsonMap.get("fieldvalue"))) {
			HKGPXTask.setAccountCreated(task, true);
		} else {
			// This is reached only on a mismatch. An empty "d" turns relogin off, while any other
			// mismatch leaves the task unchanged.
			if (soapMap.get("d").isEmpty()) {
				HKGPXTask.setReloginAllowed(task, false);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// A failure that has no body sets no fail message.
		if (responseBody != null) {
			HKGPXTask.setFailMessage(task, new String(responseBody));
		}

	}

}
