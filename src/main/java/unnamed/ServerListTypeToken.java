/*
 * Captures the type ArrayList<HKGPXServer> through a subclass of Gson's TypeToken, so getType can
 * give Gson the full generic type.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.seltera.dathkg_reborn.data.HKGPXServer;

class ServerListTypeToken extends TypeToken<ArrayList<HKGPXServer>> {
    final ServerListResponseHandler handler;

    ServerListTypeToken(ServerListResponseHandler handler) {
        this.handler = handler;
    }
}
