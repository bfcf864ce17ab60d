/*
 * Handles the server reply to rating a topic good or bad. The reply is parsed as a string map. A
 * "d" value containing "你" is shown as-is in a toast. Otherwise "d" is parsed as HTML, the new
 * good and bad counts are read into the topic, and a toast confirms which rating was given. When
 * the callback's activity is a ViewTopicActivity, its action bar is refreshed and the rated side
 * gets a suffix built with the number 1. A failure to read the counts is routed through onFailure.
 */
package unnamed;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.callbacks.RateTopicCallback;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class RateTopicResponseHandler extends AsyncHttpResponseHandler {
	final boolean isGood;
	final RateTopicCallback callback;

	public RateTopicResponseHandler(RateTopicCallback callback, boolean isGood) {
		this.callback = callback;
		this.isGood = isGood;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Type stringStringMap = new RateTopicTypeToken(this).getType();
		final String json = new String(responseBody);
		Map<String, String> result;
		try {
			result = MainActivity.gson.fromJson(json, stringStringMap);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(RateTopicCallback.getActivity(callback), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		if (result != null && result.get("d") != null) {
			String d = result.get("d");
			if (d.contains("你")) {
				Toast.makeText(RateTopicCallback.getActivity(callback), result.get("d").trim(), Toast.LENGTH_SHORT).show();
			} else {
				// Expected layout: the body's first element, then its second child, whose children
				// 1 and 3 hold the good and bad counts. For example, texts " 12 " and "3" give
				// ratedGood 12 and ratedBad 3.
				Element div = Jsoup.parseBodyFragment(result.get("d")).child(0).child(1);
				try {
					RateTopicCallback.getTopic(callback).ratedGood = Integer.parseInt(div.child(1).text().trim());
					RateTopicCallback.getTopic(callback).ratedBad = Integer.parseInt(div.child(3).text().trim());
					// Reached only after both counts parse. If the bad count fails, ratedGood has
					// already been changed while ratingIsFake keeps its old value.
					RateTopicCallback.getTopic(callback).ratingIsFake = false;
				} catch (Exception e) {
					// An unexpected response layout is reported as a failure
					RateTopicResponseHandler.this.onFailure(0, null, null, null);
					return;
				}
				// isGood picks the label inserted into the confirmation text and, below, which of
				// the good or bad action bar items gets the suffix.
				int id = isGood ? R.string.rate_topic_good : R.string.rate_topic_bad;
				d = MessageFormat.format(RateTopicCallback.getActivity(callback).getString(R.string.message_topic_rated), RateTopicCallback
						.getActivity(callback).getString(id));
				Toast.makeText(RateTopicCallback.getActivity(callback), d, Toast.LENGTH_LONG).show();
				if (RateTopicCallback.getActivity(callback) instanceof ViewTopicActivity) {
					final ViewTopicActivity activity = (ViewTopicActivity) RateTopicCallback.getActivity(callback);
					activity.updateActionBar();
					if (isGood) {
						activity.getABVH().good.setSuffix(MessageFormat.format(RateTopicCallback.getActivity(callback).getString(
								R.string.ab_rating_suffix_viewhistory), 1));
					} else {
						activity.getABVH().bad.setSuffix(MessageFormat.format(RateTopicCallback.getActivity(callback).getString(
								R.string.ab_rating_suffix_viewhistory), 1));
					}
				}
			}
		} else {
			Toast.makeText(RateTopicCallback.getActivity(callback), "null", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Every failure status gets the same message_500 toast. The handler's own parse failure calls
	 * this with status 0 and null arguments, none of which are read.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		Toast.makeText(RateTopicCallback.getActivity(callback), RateTopicCallback.getActivity(callback).getString(R.string.message_500), Toast.LENGTH_LONG).show();
	}
}
