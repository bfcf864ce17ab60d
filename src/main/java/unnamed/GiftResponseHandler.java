/*
 * Handles the server reply to a gift request sent by GiftInputCallback. The body is parsed as a
 * string map, and its "d" entry carries the result: empty means the gift went through, and any
 * other text is an error shown as is. When the gift was sent from a profile screen, a successful
 * gift also updates the shown count and the member's local total.
 */
package unnamed;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.callbacks.GiftCallback;

import org.apache.http.Header;

class GiftResponseHandler extends AsyncHttpResponseHandler {

	final GiftInputCallback inputCallback;

	GiftResponseHandler(GiftInputCallback inputCallback) {
		this.inputCallback = inputCallback;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] body) {
		Type type = new GiftMapTypeToken(this).getType();
		String j = new String(body);
		Map<String, String> map;
		try {
			// A parse failure shows the exception message and stops here.
			map = MainActivity.gson.fromJson(j, type);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(GiftCallback.getActivity(inputCallback.callback), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		// A missing map or a missing "d" entry is reported as the text "null".
		if (map != null && map.get("d") != null) {
			if (map.get("d").isEmpty()) {
				Toast.makeText(GiftCallback.getActivity(inputCallback.callback), MessageFormat.format(GiftCallback.getActivity(inputCallback.callback).getString(R.string.sent_gift),
						inputCallback.beer ? GiftCallback.getActivity(inputCallback.callback).getString(R.string.beer) : GiftCallback.getActivity(inputCallback.callback).getString(R.string.kau)), Toast.LENGTH_LONG)
						.show();
				// Counts are updated only when the activity is a ProfileActivity; elsewhere only
				// the toast shows.
				if (GiftCallback.getActivity(inputCallback.callback) instanceof ProfileActivity) {
					ProfileActivity profileActivity = (ProfileActivity) GiftCallback.getActivity(inputCallback.callback);
					// The suffix is built with a count of 1. Beer gifts update the beer field and
					// total, and other gifts update the plastic ones.
					String suffix = MessageFormat.format(GiftCallback.getActivity(inputCallback.callback).getString(R.string.drink_alat_short), 1);
					if (inputCallback.beer) {
						profileActivity.getmProfileFragment().getVvh().profileBeer.setSuffix(suffix);
						GiftCallback.getMember(inputCallback.callback).setBeer(GiftCallback.getMember(inputCallback.callback).getBeer() + 1);
					} else {
						profileActivity.getmProfileFragment().getVvh().profilePlastic.setSuffix(suffix);
						GiftCallback.getMember(inputCallback.callback).setPlastic(GiftCallback.getMember(inputCallback.callback).getPlastic() + 1);
					}
					profileActivity.getmProfileFragment().readBasicInfo(null);
				}
			} else {
				Toast.makeText(GiftCallback.getActivity(inputCallback.callback), map.get("d"), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(GiftCallback.getActivity(inputCallback.callback), "null", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
		Toast.makeText(GiftCallback.getActivity(inputCallback.callback), GiftCallback.getActivity(inputCallback.callback).getString(R.string.failed_to_send_gift), Toast.LENGTH_LONG).show();
	}
}
