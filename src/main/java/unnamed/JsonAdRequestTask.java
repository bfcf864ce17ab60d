/*
 * Passes the loader and zzm.b().zzdL() to zzm.a, then gives zzm.b(loader).zza two callbacks built
 * on this task. MediationRequestCallback reads json and token, and MediationFailureCallback reads
 * token.
 */
package unnamed;

import com.google.android.gms.ads.internal.request.zzm;

import org.json.JSONObject;

public class JsonAdRequestTask implements Runnable {
	final zzm loader;
	final JSONObject json;
	final String token;

	public JsonAdRequestTask(zzm loader, JSONObject json, String token) {
		this.loader = loader;
		this.json = json;
		this.token = token;
	}

	@Override
	public void run() {
		zzm.a(this.loader, zzm.b().zzdL());

		zzm.b(this.loader).zza(new MediationRequestCallback(this),
				new MediationFailureCallback(this));
	}
}
