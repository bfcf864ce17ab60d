/*
 * Reads the id of a newly created NACX album from the JSON reply and stores it on the manager,
 * then runs done. Parse errors are only logged and failed requests show a toast, so done also runs
 * when no id was obtained.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.utils.NacxManager;

import org.apache.http.Header;

public class CreateAlbumHandler extends AsyncHttpResponseHandler {

    final NacxManager manager;
    final Runnable    done;

    public CreateAlbumHandler(NacxManager manager, Runnable done) {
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
            // Expects {"data":{"id":..}}; getAsString also takes a numeric id, e.g. 42 becomes
            // "42".
            NacxManager.setAlbumId(manager, responseJson.get("data").
                    getAsJsonObject().get("id").getAsString());
            Log.w("AID-Got", NacxManager.getAlbumId(manager));
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("AID-CREATE-FAIL", responseString);
        }
        // Runs after both the normal and the caught-exception paths.
        done.run();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
            Throwable error) {
        // Shows the same auth-failure message as AlbumListHandler.
        Toast.makeText(NacxManager.getContext(manager), 
                NacxManager.getContext(manager).getString(R.string.error_nacx_auth_failure), 
                Toast.LENGTH_SHORT).show();
        done.run();
    }

}
