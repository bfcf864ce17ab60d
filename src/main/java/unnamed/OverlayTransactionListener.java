/*
 * zziq.zza listener whose zza calls zzeD on the given zzip view, whether the success flag is true
 * or false.
 */
package unnamed;

import com.google.android.gms.ads.internal.overlay.zzd;
import com.google.android.gms.internal.zzip;
import com.google.android.gms.internal.zziq;

public class OverlayTransactionListener implements zziq.zza {
	final zzd overlay;

	public OverlayTransactionListener(zzd overlay) {
		this.overlay = overlay;
	}

	@Override
	public void zza(zzip view, boolean success) {
		view.zzeD();
	}
}
