/*
 * Loads the server list for the server picker. On success, the JSON array is turned into
 * HKGPXServer objects, added to the adapter and handed to pingServers. Any failure, whether from
 * the network or from parsing, ends in the same toast.
 */
package unnamed;

import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ServerSelectActivity;
import net.seltera.dathkg_reborn.data.HKGPXServer;

import org.apache.http.Header;

public class ServerListResponseHandler extends AsyncHttpResponseHandler {
    final ServerSelectActivity activity;

    public ServerListResponseHandler(ServerSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        // The spinner is hidden before parsing, so it is gone whichever branch follows.
        ServerSelectActivity.getServerAdapter(activity).showIndeterminateProgress(false);
        try {
            // ServerListTypeToken carries the full generic list type, so Gson builds HKGPXServer
            // elements rather than plain maps.
            Type type = new ServerListTypeToken(this).getType();
            Gson gson = new Gson();
            String jsonString = new String(body);

            List<HKGPXServer> servers = gson.fromJson(
                    jsonString,
                    type);

            ServerSelectActivity.getServerAdapter(activity).addAll(servers);
            activity.pingServers(servers);
        } catch (Exception e) {
            // Parsing or adapter errors are sent to onFailure with null arguments, which that
            // method never reads.
            this.onFailure(0, null, null, null);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body,
            Throwable error) {
        ServerSelectActivity.getServerAdapter(activity).showIndeterminateProgress(false);
        Toast.makeText(activity, R.string.error_connection_failed,
                Toast.LENGTH_SHORT).show();
    }
}
