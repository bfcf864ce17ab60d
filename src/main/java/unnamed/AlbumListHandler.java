/*
 * Parses the NACX album-list JSON and looks for an album whose name matches the manager's album
 * name, ignoring case; when found its id is stored on the manager. Whatever happens, a match, no
 * match, malformed JSON or a failed request, done runs exactly once, so the next step always
 * proceeds, possibly with no album id set.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.utils.NacxManager;

import org.apache.http.Header;

public class AlbumListHandler extends AsyncHttpResponseHandler {

    final NacxManager manager;
    /**
     * Continuation run after every response, success or failure.
     */
    final Runnable    done;

    public AlbumListHandler(NacxManager manager, Runnable done) {
        this.manager = manager;
        this.done = done;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String responseString = new String(responseBody);
        try {
            JsonParser parser = new JsonParser();
            JsonObject responseJson = 
                    (JsonObject) parser.parse(responseString);
            // Expected shape is {"data":{"albums":[{"name":..,"id":..}]}}; a missing key or wrong
            // type throws and lands in the catch.
            JsonArray albumsArr = 
                    responseJson.get("data").
                    getAsJsonObject().get("albums").getAsJsonArray();
            for (JsonElement albumE : albumsArr) {
                JsonObject album = (JsonObject) albumE;
                // E.g. an album named "Photos" matches "photos"; the first match wins and the loop
                // stops. With no match the album id keeps its earlier value.
                if (album.get("name").getAsString()
                        .equalsIgnoreCase(NacxManager.getAlbumNameOf(manager))) {
                    NacxManager.setAlbumId(manager, album.get("id").getAsString());
                    Log.w("AID-Found", NacxManager.getAlbumId(manager));
                    break;
                }
            }
        } catch (Exception e) {
            // The raw body is logged so a response of unexpected shape can be inspected.
            e.printStackTrace();
            Log.w("AID-FOUND-FAIL", responseString);
        }
        done.run();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        // Any failed request shows the auth-failure message.
        Toast.makeText(NacxManager.getContext(manager), 
                NacxManager.getContext(manager).getString(R.string.error_nacx_auth_failure), 
                Toast.LENGTH_SHORT).show();
        done.run();
    }

}
