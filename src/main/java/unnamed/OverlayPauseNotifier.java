/*
 * Deferred task that calls onPaused on the value zzc.a(overlay) returns, and skips the call when
 * that value is null.
 */
package unnamed;

import com.google.android.gms.ads.internal.overlay.zzc;

public class OverlayPauseNotifier implements Runnable {
	final zzc overlay;

	public OverlayPauseNotifier(zzc overlay) {
		this.overlay = overlay;
	}

	@Override
	public void run() {
		if (zzc.a(overlay) != null) {
			zzc.a(overlay).onPaused();
		}
	}
}
