/*
 * Reports the result of a private-message delete request with a toast: a fixed confirmation on
 * success, and the failure text plus a second line on failure.
 */
package unnamed;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.PMListActivity;

import org.apache.http.Header;

public class PMListResponseHandler2 extends AsyncHttpResponseHandler
{
	final PMListActivity activity;
	
	public PMListResponseHandler2(PMListActivity pmListActivity)
	{
		activity = pmListActivity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	{
		Toast.makeText(activity, activity.getString(R.string.pm_deleted), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
	{
		// The second line is the no-permission text for 403. Otherwise it is the response body as
		// text, or the bare status code when there is no body. For example, a 500 with a null body
		// shows "500".
		Toast.makeText(activity,
				activity.getString(R.string.operation_failed) + "\n"
						+ (statusCode == 403 ? activity.getString(R.string.no_permission_403) : (responseBody != null ? new String(responseBody) : String.valueOf(statusCode))),
				Toast.LENGTH_SHORT).show();
	}
}
