/*
 * Gson type token for deserializing a list of HKGForum.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.seltera.dathkg_reborn.data.HKGForum;

public final class ForumListType extends TypeToken<List<HKGForum>> {
}
