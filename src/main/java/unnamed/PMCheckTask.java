/*
 * Timer job that checks private messages for a CheckPMService. Each run requires a member profile
 * that is also verified. It then requests page 1 of the member's PM list through the proxy and
 * passes the response, along with the start time, to a PmCheckResponseHandler.
 */
package unnamed;

import android.util.Log;

import java.util.TimerTask;

import net.seltera.dathkg_reborn.activities.PMListActivity.PMResult;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.services.CheckPMService;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

public class PMCheckTask extends TimerTask {

	final CheckPMService service;

	int failCount = 0;

	PMResult result;

	private PMCheckTask(CheckPMService service) {
		this.service = service;
	}

	/**
	 * The marker value is ignored; it only separates this constructor from the private one.
	 */
	public PMCheckTask(CheckPMService service, PMConstructorMarker marker) {
		this(service);
	}

	@Override
	public void run() {
		if (!SidebarProfileAdapter.isMemberProfile(CheckPMService
				.getContext(this.service))) {
			Log.w("CheckPM", "not member?");
			return;
		}
		if (SidebarProfileAdapter.getMember().notVerified()) {
			Log.w("CheckPM", "not verified?");
			return;
		}
		long startTime = System.currentTimeMillis();
		String url = new DatURLBuilder(DatURL.PM_LIST)
				.setUserID(SidebarProfileAdapter.getMember().getUid()).setPage(1).getURL();
		PmCheckResponseHandler handler = new PmCheckResponseHandler(this, startTime);
		try {
			new HKGProxyRequest(url, false, null).handle(
					CheckPMService.getContext(this.service), false, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
