/*
 * Timer job that checks tracked topics for new last messages on behalf of a CheckLMService. A run
 * stops early for non-members, or when no stored ID is also being tracked. Otherwise it builds the
 * LM API URL with the member's key and password and sends one proxied request, whose result goes
 * to a LastMessageResponseHandler.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.services.CheckLMService;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.Database;

public class LastMessageCheckTask extends TimerTask {

	final CheckLMService service;

	/**
	 * Read and reset by LastMessageResponseHandler.onFailure.
	 */
	int failCount = 0;

	private LastMessageCheckTask(CheckLMService service) {
		this.service = service;
	}

	/**
	 * The marker argument is ignored; it only gives this constructor a signature distinct from the
	 * private one.
	 */
	public LastMessageCheckTask(CheckLMService service, ConstructorMarker marker) {
		this(service);
	}

	@Override
	public void run() {
		if (!SidebarProfileAdapter.isMemberProfile(CheckLMService.getContext(this.service))) {
			Log.w("CheckLM", "not member?");
			return;
		}

		// Copies the stored IDs before retainAll, so that intersecting them with the tracked IDs
		// does not change the saved list.
		List lmedTopicIDs = new ArrayList<>(Database
				.getLmedTopicIDs(CheckLMService.getContext(this.service)).getSavedData());
		lmedTopicIDs.retainAll(Database.getTrackingTopicIDs(
				CheckLMService.getContext(this.service)).getSavedData());
		if (lmedTopicIDs.isEmpty()) {
			Log.w("CheckLM", "nothing to check");
			return;
		}

		long startTime = System.currentTimeMillis();
		String url = new DatURLBuilder(DatURL.LM).setHKGoldenApiKey(
				CheckLMService.getContext(this.service), SidebarProfileAdapter.getMember().getUid())
				.setPassword(CheckLMService.getContext(this.service)).getApiURL();
		// The handler keeps this snapshot and the start time, to pick the updated topics and to
		// report elapsed time.
		LastMessageResponseHandler handler = new LastMessageResponseHandler(this, lmedTopicIDs,
				startTime);
		try {
			new HKGProxyRequest(url, true, null).handle(CheckLMService
					.getContext(this.service), false, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
