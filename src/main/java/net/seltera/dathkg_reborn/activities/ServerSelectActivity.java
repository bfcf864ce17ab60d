/*
 * Lists HKGPX servers, pings each one repeatedly, and saves the host the user taps as the custom
 * host preference. onCreate logs an analytics event, attaches the adapter in its
 * indeterminate-progress state, and requests the server list asynchronously, with
 * ServerListResponseHandler receiving the response. pingServers gives each server its own Timer,
 * and pingServer sends a request through the synchronous HTTP client, passing the start time to
 * the response handler. onDestroy sets destroyed, then cancels and forgets every timer so that
 * further ticks send nothing.
 */
package net.seltera.dathkg_reborn.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.datHKG;
import net.seltera.dathkg_reborn.data.HKGPXServer;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.tasks.HKGPXTask;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import unnamed.ServerSelectAdapter;
import unnamed.ServerListResponseHandler;
import unnamed.ServerPingTask;
import unnamed.ServerPingResponseHandler;

public class ServerSelectActivity extends ToolbarActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.listView)
    ListView listView;
    /**
     * One Timer per pinged server, kept so that onDestroy can cancel them all.
     */
    private List<Timer> pingTimers;
    private QuickAdapter<HKGPXServer> serverAdapter;
    /**
     * Set in onDestroy; pingServer checks it so that a timer tick running after destruction sends
     * no request.
     */
    private boolean destroyed;
    public static QuickAdapter getServerAdapter(final ServerSelectActivity instance2) {
        return instance2.serverAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_select);

        final Tracker tracker = ((datHKG) getApplication()).getTracker(datHKG.TrackerName.GLOBAL_TRACKER);
        tracker.send(new HitBuilders.EventBuilder().setAction("HKGPX select hosts").build());

        pingTimers = new ArrayList<>();

        serverAdapter = new ServerSelectAdapter(this, this, R.layout.list_view_hkgpx_server_list_item);
        listView.setAdapter(serverAdapter);
        listView.setOnItemClickListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.preference_delimit_settings_hkgpx_select_hostname_title);

        serverAdapter.showIndeterminateProgress(true);
        loadServerList();
    }

    private void loadServerList() {
        MainActivity.getAsyncHTTPClient(this).get(new DatURLBuilder(DatURL.HKGPX_SERVER_LIST).getURL(), new ServerListResponseHandler(this));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // cancel() stops future runs and purge() drops cancelled tasks from each timer's queue;
        // afterwards the list and the adapter are emptied.
        for (final Timer timer : pingTimers) {
            timer.cancel();
            timer.purge();
        }
        pingTimers.clear();
        serverAdapter.clear();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Tapping the host already in use only shows a toast. A different host is saved with
        // apply(), this screen closes, and the settings fragment is told to update its server
        // token.
        if (!HKGPXTask.getHost(this).equals(serverAdapter.getItem(position).host)) {
            MainActivity.getSP(this).edit().putString("hkgpx_custom_host", serverAdapter.getItem(position).host).apply();
            finish();
            SettingsFragment.getInstance().onHkgpxUpdateServerToken();
        } else {
            Toast.makeText(this, R.string.activity_server_select_current_host, Toast.LENGTH_SHORT).show();
        }
    }

    public void pingServers(final List<HKGPXServer> servers) {
        // Start times are spread evenly over the first second
        for (int i = 0; i < servers.size(); i++) {
            final HKGPXServer server = servers.get(i);
            final Timer timer = new Timer();
            // Example: with 4 servers the first delays are 0, 250, 500 and 750 ms, and each timer
            // then repeats every 1000 ms. An empty list schedules nothing, so the division never
            // runs with zero.
            timer.schedule(new ServerPingTask(this, server), i * 1000 / servers.size(), 1000);
            pingTimers.add(timer);
        }
    }

    public void pingServer(final HKGPXServer server) {
        // Servers marked as failed, or with no host, are skipped.
        if (!destroyed && !server.fail && (server.host != null)) {
            // The start time is taken just before the request and handed to the response handler
            // together with the server.
            final long currStart = System.currentTimeMillis();
            MainActivity.getSyncHTTPClient(this).get(new DatURLBuilder(DatURL.HKGPX_PING).setHkgpxHost(server.host).getURL(), new ServerPingResponseHandler(this, server, currStart));
        }
    }
}
