/*
 * Gives Gson the Map<String, String> type for the rating reply through a TypeToken subclass.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class RateTopicTypeToken extends TypeToken<Map<String, String>> {
	final RateTopicResponseHandler handler;

	RateTopicTypeToken(RateTopicResponseHandler handler) {
		this.handler = handler;
	}
}
