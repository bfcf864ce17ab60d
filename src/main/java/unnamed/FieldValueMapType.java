/*
 * Gson type token whose getType() gives the generic type Map<String, String>, so JSON objects can
 * be read into string-to-string maps.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class FieldValueMapType extends TypeToken<Map<String, String>> {

	final FieldValueVerifyHandler handler;

	FieldValueMapType(FieldValueVerifyHandler handler) {
		this.handler = handler;
	}
}
