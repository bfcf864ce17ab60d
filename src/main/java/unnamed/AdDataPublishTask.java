/*
 * Deferred task: on run, wraps the stored zzhj.zza in a new zzhj, with null for the six other
 * constructor arguments, and passes it to the zzn loader's zzb.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzn;
import com.google.android.gms.internal.zzhj;

public class AdDataPublishTask implements Runnable {

	final zzn loader;
	final zzhj.zza adData;

	public AdDataPublishTask(zzn loader, zzhj.zza adData) {
		this.loader = loader;
		this.adData = adData;
	}

	@Override
	public void run() {
		this.loader
				.zzb(new zzhj(this.adData, null, null, null, null, null, null));
	}
}
