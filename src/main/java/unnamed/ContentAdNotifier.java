/*
 * Deferred task that hands a formats zze ad to the loader's zzos.k listener. A RemoteException
 * from that call is logged through zzb.zzd, so run still returns normally.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.formats.zze;
import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.ads.internal.zzn;

public class ContentAdNotifier implements Runnable {
	final zzn loader;
	final zze ad;

	public ContentAdNotifier(zzn loader, zze ad) {
		this.loader = loader;
		this.ad = ad;
	}

	@Override
	public void run() {
		try {
			this.loader.zzos.k.zza(this.ad);
		} catch (RemoteException ex) {
			zzb.zzd(
					"Could not call OnContentAdLoadedListener.onContentAdLoaded().",
					ex);
		}
	}
}
