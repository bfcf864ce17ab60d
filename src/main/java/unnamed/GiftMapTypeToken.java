/*
 * Gives Gson the generic type Map<String, String> for parsing the gift server reply.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class GiftMapTypeToken extends TypeToken<Map<String, String>> {
	final GiftResponseHandler handler;

	GiftMapTypeToken(GiftResponseHandler handler) {
		this.handler = handler;
	}
}
