/*
 * Success callback registered by JsonAdRequestTask. zzc casts the delivered object to zzbe, and
 * deliverAd calls zza on it with the fixed name AFMA_getAdapterLessMediationAd and the task's
 * json.
 */
package unnamed;

import com.google.android.gms.ads.internal.request.zzm;
import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.internal.zzbe;
import com.google.android.gms.internal.zzij;

class MediationRequestCallback implements zzij.zzc {

	final JsonAdRequestTask task;

	MediationRequestCallback(JsonAdRequestTask requestTask) {
		this.task = requestTask;
	}

	public void deliverAd(zzbe engine) {
		try {
			engine.zza("AFMA_getAdapterLessMediationAd", this.task.json);
		} catch (Exception ex) {
			zzb.zzb("Error requesting an ad url", ex);
			zzm.a().zzX(this.task.token);
		}
	}

	@Override
	public void zzc(Object engine) {
		// The cast happens before deliverAd's try, so an object that is not a zzbe throws here,
		// with no token report.
		deliverAd((zzbe) engine);
	}
}
