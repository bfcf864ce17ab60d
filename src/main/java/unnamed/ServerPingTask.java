/*
 * A TimerTask that pings one server when it fires, so pings for several servers can each be
 * scheduled on a Timer as separate tasks.
 */
package unnamed;

import java.util.TimerTask;

import net.seltera.dathkg_reborn.activities.ServerSelectActivity;
import net.seltera.dathkg_reborn.data.HKGPXServer;

public class ServerPingTask extends TimerTask {
    final ServerSelectActivity activity;
    final HKGPXServer server;

    public ServerPingTask(ServerSelectActivity activity, HKGPXServer server) {
        this.activity = activity;
        this.server = server;
    }

    @Override
    public void run() {
        activity.pingServer(server);
    }
}
