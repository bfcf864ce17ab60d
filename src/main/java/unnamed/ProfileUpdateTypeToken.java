/*
 * Captures Map<String, String> as a runtime type for Gson through a TypeToken subclass; getType()
 * returns that map type.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ProfileUpdateTypeToken extends TypeToken<Map<String, String>> {
	final ProfileFieldUpdateResponseHandler handler;

	ProfileUpdateTypeToken(ProfileFieldUpdateResponseHandler handler) {
		this.handler = handler;
	}
}
