/*
 * Deferred task: on run, wraps the stored zzhj.zza in a new zzhj, with null for the six other
 * constructor arguments, and passes it to the zzc listener's zzb.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzc;
import com.google.android.gms.internal.zzhj;

public class AdDataDispatchTask implements Runnable {

	final zzc listener;
	final zzhj.zza adData;

	public AdDataDispatchTask(zzc listener, zzhj.zza adData) {
		this.listener = listener;
		this.adData = adData;
	}

	@Override
	public void run() {
		this.listener
				.zzb(new zzhj(this.adData, null, null, null, null, null, null));
	}
}
