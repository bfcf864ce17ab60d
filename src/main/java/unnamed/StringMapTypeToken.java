/*
 * Gson type token for a map from String to String, created by TopicContentLoadHandler.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapTypeToken extends TypeToken<Map<String, String>> {
	final TopicContentLoadHandler parent;

	StringMapTypeToken(final TopicContentLoadHandler parent) {
		this.parent = parent;
	}
}
