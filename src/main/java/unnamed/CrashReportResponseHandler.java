/*
 * Reports the result of an HTTP request with a short toast on the main activity. Success shows a
 * fixed message; failure shows a base message followed by a second line chosen from the response.
 */
package unnamed;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.MainActivity;

import org.apache.http.Header;

public class CrashReportResponseHandler extends AsyncHttpResponseHandler {
    final MainActivity activity;

    public CrashReportResponseHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Toast.makeText(activity, 2131165680, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The second line is a dedicated message for status 403, otherwise the response body
        // decoded with the default charset, otherwise the status code as text; e.g. a 500 with no
        // body shows "500".
        Toast.makeText(activity, activity.getString(2131165391).concat("\n").concat(statusCode == 403 ? activity.getString(2131165682) : (responseBody != null ? new String(responseBody) : String.valueOf(statusCode))), Toast.LENGTH_SHORT).show();
    }
}
