/*
 * Deferred task that hands a formats zzd ad to the loader's zzos.j listener. A RemoteException
 * from that call is logged through zzb.zzd, so run still returns normally.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.formats.zzd;
import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.ads.internal.zzn;

public class AppInstallAdNotifier implements Runnable {
	final zzn loader;
	final zzd ad;

	public AppInstallAdNotifier(zzn loader, zzd ad) {
		this.loader = loader;
		this.ad = ad;
	}

	@Override
	public void run() {
		try {
			this.loader.zzos.j.zza(this.ad);
		} catch (RemoteException ex) {
			zzb.zzd(
					"Could not call OnAppInstallAdLoadedListener.onAppInstallAdLoaded().",
					ex);
		}
	}
}
