/*
 * Gson type token for deserializing a list of String.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class NameListType extends TypeToken<List<String>> {
}
