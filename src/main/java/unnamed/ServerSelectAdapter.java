/*
 * Fills each row of the server picker with host, description and two lines of measurements
 * formatted from string resources. Values not yet measured are shown as a dash.
 */
package unnamed;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ServerSelectActivity;
import net.seltera.dathkg_reborn.data.HKGPXServer;

public class ServerSelectAdapter extends QuickAdapter {
    final ServerSelectActivity activity;

    public ServerSelectAdapter(ServerSelectActivity activity,
            Context context, int layoutResId) {
        super(context, layoutResId);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Object item) {
        // Items are cast to HKGPXServer, so only that type may be added to this adapter.
        HKGPXServer server = (HKGPXServer) item;

        bindServer(helper, server);
    }

    protected void bindServer(BaseAdapterHelper helper, HKGPXServer server) {
        helper.setText(R.id.tvServerHost, server.host);

        helper.setText(R.id.tvServerDesc, server.description);

        // A value of -1 means not measured and shows a dash. The values are passed as
        // MessageFormat arguments in the order ping, list time, API score.
        helper.setText(
                R.id.tvServerDetails,
                MessageFormat.format(activity.getString(R.string.server_details_def),
                        server.pingTime == -1 ? "- " : server.pingTime,
                        server.listTime == -1 ? " - " : server.listTime,
                        server.apiScore == -1 ? " - " : server.apiScore));

        // For the success rates, the no-value marker is -100 rather than -1. For example, a rate
        // of 98 shows as 98, while -100 shows as a dash.
        helper.setText(
                R.id.tvServerStats,
                MessageFormat.format(activity.getString(R.string.server_stats_def),
                        server.apiSuccessRate == -100 ? " - " : server.apiSuccessRate,
                        server.forumSuccessRate == -100 ? " - "
                                : server.forumSuccessRate));
    }
}
