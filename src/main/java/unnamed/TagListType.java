/*
 * Gson type token for deserializing a list of String.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class TagListType extends TypeToken<List<String>> {
}
