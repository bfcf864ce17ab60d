/*
 * Posted to the UI thread after a ping result arrives; it tells the server list adapter to redraw
 * rows with the updated server fields.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.ServerSelectActivity;

class ServerPingUiUpdater implements Runnable {
    final ServerPingResponseHandler parent;

    ServerPingUiUpdater(ServerPingResponseHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ServerSelectActivity.getServerAdapter(parent.activity).notifyDataSetChanged();
    }
}
