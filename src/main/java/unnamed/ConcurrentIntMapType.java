/*
 * Gson type token for deserializing a ConcurrentHashMap from Integer to Integer.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentIntMapType extends TypeToken<ConcurrentHashMap<Integer, Integer>> {
}
