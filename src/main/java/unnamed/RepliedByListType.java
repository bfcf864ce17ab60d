/*
 * Gson type token for deserializing a list of Integer.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class RepliedByListType extends TypeToken<List<Integer>> {
}
