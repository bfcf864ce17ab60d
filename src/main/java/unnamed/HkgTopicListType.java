/*
 * Gson type token for deserializing a list of HKGTopic.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.seltera.dathkg_reborn.data.HKGTopic;

public final class HkgTopicListType extends TypeToken<List<HKGTopic>> {
}
