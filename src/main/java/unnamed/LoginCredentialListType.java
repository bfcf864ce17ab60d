/*
 * Gson type token for deserializing a list of HKGLoginCredential.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.seltera.dathkg_reborn.data.HKGLoginCredential;

public final class LoginCredentialListType extends TypeToken<List<HKGLoginCredential>> {
}
