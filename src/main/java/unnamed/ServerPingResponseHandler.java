/*
 * Records one server's ping result: the elapsed time since startTime, plus the stats in the JSON
 * reply. It then has the main thread redraw the server list.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import javax.net.ssl.SSLHandshakeException;

import net.seltera.dathkg_reborn.activities.ServerSelectActivity;
import net.seltera.dathkg_reborn.data.HKGPXServer;

import org.apache.http.Header;

public class ServerPingResponseHandler extends AsyncHttpResponseHandler {
    final ServerSelectActivity activity;
    final HKGPXServer server;
    final long startTime;

    public ServerPingResponseHandler(ServerSelectActivity activity,
            HKGPXServer server, long startTime) {
        this.activity = activity;
        this.server = server;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        // Elapsed milliseconds from the caller's startTime to the arrival of the reply.
        server.pingTime = (int) (System.currentTimeMillis() - startTime);

        JsonObject jsonRoot = (JsonObject) new JsonParser()
                .parse(new String(body));
        server.listTime = jsonRoot.get("download_time").getAsInt();
        // Success shares arrive as fractions and are stored as truncated percentages; for example,
        // 0.987 becomes 98.
        server.apiSuccessRate = (int) (jsonRoot.get("api_successes").getAsDouble() * 100);
        server.forumSuccessRate = (int) (jsonRoot.get("forum_successes").getAsDouble() * 100);
        server.apiScore = jsonRoot.get("api_score").getAsInt();
        // The adapter must be told on the UI thread, so the redraw is posted through
        // ServerPingUiUpdater.
        activity.runOnUiThread(new ServerPingUiUpdater(this));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] body,
            Throwable error) {
        // Only a failed TLS handshake marks the server as failed. Other errors leave its fields as
        // they were and trigger no redraw.
        if (error instanceof SSLHandshakeException) {
            server.fail = true;
        }
    }
}
