/*
 * Deferred task that calls onStop on the stored request zzb when run.
 */
package unnamed;

import com.google.android.gms.ads.internal.request.zzb;

public class StopNotifier implements Runnable {
	final zzb target;

	public StopNotifier(zzb target) {
		this.target = target;
	}

	@Override
	public void run() {
		target.onStop();
	}
}
