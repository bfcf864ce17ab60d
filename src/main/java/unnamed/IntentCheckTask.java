/*
 * Gets a response code from the intent through zzp.zzbH().zzd. Whatever the code, each run ends by
 * setting the manager's zzos.s to false.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.ads.internal.zzb;
import com.google.android.gms.ads.internal.zzp;

public class IntentCheckTask implements Runnable {
	final zzb manager;
	final Intent intent;

	public IntentCheckTask(zzb manager, Intent intent) {
		this.manager = manager;
		this.intent = intent;
	}

	@Override
	public void run() {

		int responseCode = zzp.zzbH().zzd(this.intent);
		zzp.zzbH();

		// Only a code of 0 closes anything. Each link from zzqg to zzgQ() is null-checked, so a
		// missing one skips the close.
		if ((responseCode == 0) && (this.manager.zzos.zzqg != null)
				&& (this.manager.zzos.zzqg.zzAR != null)
				&& (this.manager.zzos.zzqg.zzAR.zzgQ() != null)) {
			this.manager.zzos.zzqg.zzAR.zzgQ().close();
		}
		this.manager.zzos.s = false;
	}
}
