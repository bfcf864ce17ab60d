/*
 * Handles the server reply to a profile field update. The reply and the original request are both
 * parsed as string maps. The update counts as applied when the reply's "d" value equals the
 * request's "fieldvalue", ignoring case; a toast then names the field, and for the about-me field
 * the profile fragment is reloaded. A null container is the about-me case with no row view, and
 * its toast uses a fixed label. A mismatch, a parse error or a missing "d" each ends in a toast.
 */
package unnamed;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;

import org.apache.http.Header;

public final class ProfileFieldUpdateResponseHandler extends AsyncHttpResponseHandler {
	final RelativeLayout container;
	final String requestJson;
	final Activity activity;

	public ProfileFieldUpdateResponseHandler(String requestJson, Activity activity, RelativeLayout container) {
		this.requestJson = requestJson;
		this.activity = activity;
		this.container = container;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// The TypeToken subclass carries Map<String, String> into Gson, so values are read as
		// strings.
		Type stringStringMap = new ProfileUpdateTypeToken(this).getType();
		// Decodes the bytes with the platform default charset.
		final String json = new String(responseBody);
		Map<String, String> result;
		Map<String, String> request;
		try {
			result = MainActivity.gson.fromJson(json, stringStringMap);
			request = MainActivity.gson.fromJson(requestJson, stringStringMap);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		if (result != null && result.get("d") != null) {
			if (result.get("d").equalsIgnoreCase(request.get("fieldvalue"))) {
				if (container == null && activity instanceof ProfileActivity) {
					Toast.makeText(activity, MessageFormat.format(activity.getString(R.string.message_profile_updated), "關於我"), Toast.LENGTH_SHORT).show();
					((ProfileActivity) activity).getmProfileFragment().setOldData(true);
					((ProfileActivity) activity).getmProfileFragment().initProfile(((ProfileActivity) activity).getmProfileFragment().getView());
					return;
				}

				// The container's resource entry name must contain "profile_", and the text after
				// it is the field id: "profile_abtMe" gives "abtMe". Without that prefix, index 1
				// is out of range.
				String idName = activity.getResources().getResourceEntryName(container.getId()).split("profile_")[1];
				// The first child must be a TextView holding the label. Colons and "…" are removed
				// and trailing whitespace, including non-breaking spaces, is trimmed, so "Name :"
				// becomes "Name".
				String title = ((TextView) container.getChildAt(0)).getText().toString().replace(":", "").replace("…", "").trim().replaceAll("[\\s\\u00A0]+$", "");
				Toast.makeText(activity, MessageFormat.format(activity.getString(R.string.message_profile_updated), title), Toast.LENGTH_SHORT).show();

				if (idName.equalsIgnoreCase("abtMe") && activity instanceof ProfileActivity) {
					((ProfileActivity) activity).getmProfileFragment().setOldData(true);
					((ProfileActivity) activity).getmProfileFragment().initProfile(((ProfileActivity) activity).getmProfileFragment().getView());
				}
			} else {
				Toast.makeText(activity, MessageFormat.format(activity.getString(R.string.message_profile_updated_failure), json), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, "null", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		if (statusCode == 500) {
			Toast.makeText(activity, activity.getString(R.string.message_504), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, activity.getString(R.string.message_500), Toast.LENGTH_SHORT).show();
		}
	}

}
