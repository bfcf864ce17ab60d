/*
 * Deferred task that looks up the entry for templateId in the loader's zzos.m and calls its zza
 * with the ad's zzGK. A RemoteException is logged through zzb.zzd.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.formats.zzf;
import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.ads.internal.zzn;
import com.google.android.gms.internal.zzhj;

public class CustomTemplateAdNotifier implements Runnable {
	final zzn loader;
	final String templateId;
	final zzhj adData;

	public CustomTemplateAdNotifier(zzn loader, String templateId, zzhj adData) {
		this.loader = loader;
		this.templateId = templateId;
		this.adData = adData;
	}

	@Override
	public void run() {
		try {
			// zzGK must be a formats zzf. Otherwise the cast throws ClassCastException, which this
			// catch does not handle.
			this.loader.zzos.m.get(this.templateId).zza((zzf) adData.zzGK);
		} catch (RemoteException ex) {
			zzb.zzd(
					"Could not call onCustomTemplateAdLoadedListener.onCustomTemplateAdLoaded().",
					ex);
		}
	}
}
