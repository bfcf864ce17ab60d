/*
 * Shows loaded ad data on a zzc manager by one of two paths. When zzGM.zzEg is set and zzos.o is
 * present, it builds a zzce from zzAT and body, sets zzos.zzqz to 1 and hands the zzce to zzos.o.
 * Otherwise, or if that remote call throws, it builds a view through the manager and attaches
 * touch and click listeners that share one zze. It then sets zzqz to 0 and stores the
 * zzp.zzbw().zza result in zzos.zzqe.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.ads.internal.zzc;
import com.google.android.gms.ads.internal.zze;
import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.internal.zzcd;
import com.google.android.gms.internal.zzce;
import com.google.android.gms.internal.zzhj;
import com.google.android.gms.internal.zzip;

public class AdDisplayTask implements Runnable {
	final zzc adManager;
	final zzhj.zza adData;
	final zzcd renderListener;

	public AdDisplayTask(zzc adManager, zzhj.zza adData, zzcd renderListener) {
		this.adManager = adManager;
		this.adData = adData;
		this.renderListener = renderListener;
	}

	@Override
	public void run() {
		if ((this.adData.zzGM.zzEg) && (this.adManager.zzos.o != null)) {
			String str = null;
			// A null zzAT is left as null rather than being passed through zzp.zzbx().zzaw.
			if (this.adData.zzGM.zzAT != null) {
				str = zzp.zzbx().zzaw(this.adData.zzGM.zzAT);
			}

			zzce customRenderedAd = new zzce(this.adManager, str, this.adData.zzGM.body);
			this.adManager.zzos.zzqz = 1;
			try {
				this.adManager.zzos.o.zza(customRenderedAd);
				// A successful call ends here. A RemoteException is logged and falls through to
				// the view path below.
				return;
			} catch (RemoteException ex) {
				zzb.zzd(
						"Could not call the onCustomRenderedAdLoadedListener.", ex);
			}
		}

		// The zze is created before the view because zza needs it. It is bound to the data and the
		// new view only after zza returns.
		final zze clickTracker = new zze();

		zzip adView = this.adManager.zza(this.adData, clickTracker);

		clickTracker.zza(new zze.zzb(this.adData, adView));

		adView.setOnTouchListener(new ViewTouchListener(this, clickTracker));
		adView.setOnClickListener(new ViewClickListener(this, clickTracker));

		this.adManager.zzos.zzqz = 0;
		this.adManager.zzos.zzqe = zzp.zzbw().zza(this.adManager.zzos.context,
				this.adManager, this.adData, this.adManager.zzos.b, adView,
				this.adManager.zzow, this.adManager, this.renderListener);
	}
}
