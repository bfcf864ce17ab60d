/*
 * Takes the comment typed in the gift dialog, builds a JSON request naming the member, the gift
 * type and the comment, and posts it to the send-gift URL. GiftResponseHandler handles the reply
 * and reads the callback and the beer flag back from this object.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.callbacks.GiftCallback;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class GiftInputCallback implements MaterialDialog.InputCallback {

	final GiftCallback callback;
	/**
	 * True sends gift type "Beer" and false sends "Kau". The response handler also uses it to pick
	 * the message and the counter to raise.
	 */
	final boolean beer;

	public GiftInputCallback(GiftCallback callback, boolean beer) {
		this.callback = callback;
		this.beer = beer;
	}

	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		Map <String, String> map = new HashMap<>();
		map.put("giftuserid", String.valueOf(GiftCallback.getMember(callback).getUid()));
		map.put("gifttype", beer ? "Beer" : "Kau");
		map.put("giftcomment", String.valueOf(input).trim());

		String json = MainActivity.gson.toJson(map);
		Header[] headers = { new BasicHeader("Content-Type", "application/json; charset=utf-8") };
		String url = new DatURLBuilder(DatURL.SEND_GIFT).getURL();
		try {
			MainActivity.getAsyncHTTPClient(GiftCallback.getActivity(callback)).post(GiftCallback.getActivity(callback), url, headers, new StringEntity(json, "UTF-8"), "application/json", new GiftResponseHandler(this));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
