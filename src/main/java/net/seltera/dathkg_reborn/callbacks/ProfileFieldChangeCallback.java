/*
 * Saves one edited profile field when the user confirms an edit dialog. onPositive derives the
 * field name from the layout's resource entry name, then compares the new value with the text
 * shown in the layout's second child. If they differ, it shows the new value right away and posts
 * {"fieldname", "fieldvalue"} JSON through workout(). The response handler receives that JSON
 * body, the activity and the layout.
 */
package net.seltera.dathkg_reborn.callbacks;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.google.android.gms.analytics.HitBuilders;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

import unnamed.ProfileFieldUpdateResponseHandler;

public class ProfileFieldChangeCallback extends ButtonCallback {

	private final Activity activity;

	private final RelativeLayout layout;

	private final String newValue;

	public ProfileFieldChangeCallback(Activity activity, RelativeLayout layout, String newValue) {
		this.activity = activity;
		this.layout = layout;
		this.newValue = newValue;
	}

	/**
	 * Takes a finished JSON body, so it can send a request without going through the dialog. If
	 * building the entity fails, the error is printed and no request is sent.
	 */
	public static void workout(Activity activity, RelativeLayout layout, String stringEntity) {
		//Tracking
		((datHKG) activity.getApplication()).getTracker(datHKG.TrackerName.GLOBAL_TRACKER).send(
				new HitBuilders.EventBuilder().setAction("Profile field change").build());

		String url = new DatURLBuilder(DatURL.UPDATE_FIELD).getURL();
		try {
			MainActivity.getAsyncHTTPClient(activity)
					.post(activity, url, new StringEntity(stringEntity, HTTP.UTF_8), "application/json",
							new ProfileFieldUpdateResponseHandler(stringEntity, activity, layout));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		// Layout ids must be named profile_<field>. For example, the entry name profile_nickname
		// splits into ["", "nickname"], giving nickname. An id without "profile_" yields a
		// one-element array, and index 1 throws.
		String fieldName = activity.getResources().getResourceEntryName(layout.getId()).split("profile_")[1];
		// The value TextView must be the layout's child at index 1.
		TextView valueView = (TextView) layout.getChildAt(1);
		// The shown text is trimmed but newValue is not. An unchanged value sends no request and
		// leaves the text as it is.
		if (newValue.equals(valueView.getText().toString().trim()))
			return;

		// The text is set before the request goes out, so the screen shows the new value while the
		// request is pending.
		valueView.setText(newValue);

		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("fieldname", fieldName);
		formMap.put("fieldvalue", newValue);
		String jsonFormString = MainActivity.gson.toJson(formMap);

		workout(activity, layout, jsonFormString);
	}
}
