/*
 * After a successful save request, stores the task's private token in shared preferences under
 * "hkgpx_private_token" and marks the task verified. Failures record the body as the fail message.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.tasks.HKGPXTask;

import org.apache.http.Header;

public class PxTokenSaveHandler extends AsyncHttpResponseHandler {

	final HKGPXTask pxTask;

	public PxTokenSaveHandler(final HKGPXTask pxTask) {
		this.pxTask = pxTask;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		// apply() commits the preference asynchronously, and verification is set right after
		// without waiting for the write.
		MainActivity.getSP(HKGPXTask.getActivity(this.pxTask)).edit().putString("hkgpx_private_token", HKGPXTask.getPrivateToken(this.pxTask)).apply();
		HKGPXTask.setVerified(this.pxTask, true);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		// A 502, or a failure with no body, leaves the fail message unset.
		if (statusCode != 502 && responseBody != null) {
			HKGPXTask.setFailMessage(this.pxTask, new String(responseBody));
		}
	}
}
