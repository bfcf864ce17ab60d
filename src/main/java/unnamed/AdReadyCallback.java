/*
 * Callback whose zzbf looks up an object through owner.zzou.zza, using owner.zzos.zzqf and the
 * stored zzhj. It then calls zza on that object with the zzhj's zzAR.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzf;
import com.google.android.gms.internal.zzhj;
import com.google.android.gms.internal.zziq;

public class AdReadyCallback implements zziq.zzb {
	final zzf owner;
	final zzhj adData;

	public AdReadyCallback(zzf owner, zzhj adData) {
		this.owner = owner;
		this.adData = adData;
	}

	@Override
	public void zzbf() {
		this.owner.zzou.zza(this.owner.zzos.zzqf, this.adData).zza(
				this.adData.zzAR);
	}
}
