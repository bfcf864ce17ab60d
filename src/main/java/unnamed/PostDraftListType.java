/*
 * Gson type token for deserializing a list of HKGPostDraft.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.seltera.dathkg_reborn.data.HKGPostDraft;

public final class PostDraftListType extends TypeToken<List<HKGPostDraft>> {
}
