/*
 * Failure callback registered by JsonAdRequestTask. Its run passes the task's token to
 * zzm.a().zzX, the same call MediationRequestCallback makes when its request throws.
 */
package unnamed;

import com.google.android.gms.ads.internal.request.zzm;
import com.google.android.gms.internal.zzij;

class MediationFailureCallback implements zzij.zza {
	final JsonAdRequestTask task;

	MediationFailureCallback(JsonAdRequestTask requestTask) {
		this.task = requestTask;
	}

	@Override
	public void run() {
		zzm.a().zzX(this.task.token);
	}
}
