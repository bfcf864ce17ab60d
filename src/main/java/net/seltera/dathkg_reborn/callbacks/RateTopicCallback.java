/*
 * Rates a topic from a two-button dialog. onPositive calls rate(false) and onNegative calls
 * rate(true). rate() logs an analytics event and builds JSON by hand with the topic id and a
 * choice of 1 for isPositive or 2 otherwise. It then posts that JSON to the rate URL with a
 * RateTopicResponseHandler that holds this callback and the rating. The static getters expose the
 * activity and topic to code that holds the callback.
 */
package net.seltera.dathkg_reborn.callbacks;

import android.app.Activity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;
import com.google.android.gms.analytics.HitBuilders;

import java.io.UnsupportedEncodingException;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

import unnamed.RateTopicResponseHandler;

public class RateTopicCallback extends ButtonCallback {

	private final Activity activity;

	private final HKGTopic topic;

	public static Activity getActivity(RateTopicCallback callback) {
		return callback.activity;
	}

	public static HKGTopic getTopic(RateTopicCallback callback) {
		return callback.topic;
	}

	public RateTopicCallback(Activity activity, HKGTopic topic) {
		this.activity = activity;
		this.topic = topic;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		super.onPositive(dialog);
		// An encoding failure is printed and its message is shown as a long toast. Both buttons
		// handle it the same way.
		try {
			rate(false);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		super.onNegative(dialog);
		try {
			rate(true);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void rate(boolean isPositive) throws UnsupportedEncodingException {
		// Tracking
		((datHKG) activity.getApplication()).getTracker(datHKG.TrackerName.GLOBAL_TRACKER).send(
				new HitBuilders.EventBuilder().setAction("Rate topic").build());

		// getId() is appended as is, without quotes. For example, a topic id of 1234 with
		// isPositive true gives {"MessageID":1234,"choice":1}, and with false gives choice 2.
		StringBuilder builder = new StringBuilder();
		builder.append("{\"MessageID\":");
		builder.append(topic.getId());
		builder.append(",\"choice\":");
		builder.append(isPositive ? "1" : "2");
		builder.append("}");

		String jsonString = builder.toString();
		String url = new DatURLBuilder(DatURL.RATE).getURL();
		// Rebuilt on every call, with the same content type the delete callbacks use.
		Header[] headers = { new BasicHeader("Content-Type", "application/json; charset=utf-8") };

		// The handler is given this callback and the rating's sign, which it can use to reach the
		// activity and topic.
		MainActivity.getAsyncHTTPClient(activity).post(activity, url, headers, new StringEntity(jsonString),
				"application/json", new RateTopicResponseHandler(this, isPositive));
	}

}
