/*
 * Builds a zzg result for a pending purchase and passes it on. run gives the purchase's zzCe, -1
 * and the intent to zza on zzc.a(manager). It builds a zzg from zzc.b(manager), zzCf, that boolean
 * result, -1, the intent and the purchase. It then hands the zzg to zzc.c(manager).zza.
 */
package unnamed;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.purchase.zzc;
import com.google.android.gms.ads.internal.purchase.zzf;
import com.google.android.gms.ads.internal.purchase.zzg;
import com.google.android.gms.ads.internal.util.client.zzb;

public class PendingTransactionTask implements Runnable {

	final zzc manager;
	final zzf purchase;
	final Intent intent;

	public PendingTransactionTask(zzc manager, zzf purchase, Intent intent) {

		this.manager = manager;
		this.purchase = purchase;
		this.intent = intent;
	}

	@Override
	public void run() {
		try {
			// The two branches differ only in the third zzg argument. For example, a false result
			// from zza yields a zzg built with false.
			if (zzc.a(manager).zza(((zzf) purchase).zzCe, -1, intent)) {
				zzc.c(manager)
						.zza(new zzg(zzc.b(manager), ((zzf) purchase).zzCf, true, -1, intent,
								(zzf) purchase));
			} else {
				zzc.c(manager)
						.zza(new zzg(zzc.b(manager), ((zzf) purchase).zzCf, false, -1, intent,
								(zzf) purchase));
			}
		} catch (RemoteException e) {
			zzb.zzaE("Fail to verify and dispatch pending transaction");
		}
	}
}
