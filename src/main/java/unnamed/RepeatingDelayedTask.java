/*
 * Calls callback.a() repeatedly through zzhu.zzHK. schedule posts the first run after a 250 ms
 * delay, and each run that is not cancelled calls back and posts itself again. cancel sets the
 * flag and removes any queued post, ending the cycle.
 */
package unnamed;

import com.google.android.gms.ads.internal.overlay.zzk;
import com.google.android.gms.internal.zzhu;

public class RepeatingDelayedTask implements Runnable {
	private boolean cancelled = false;
	private zzk callback;

	public RepeatingDelayedTask(zzk callback) {
		this.callback = callback;
	}

	public void cancel() {
		this.cancelled = true;
		zzhu.zzHK.removeCallbacks(this);
	}

	public void schedule() {
		zzhu.zzHK.postDelayed(this, 250);
	}

	@Override
	public void run() {
		if (!this.cancelled) {
			this.callback.a();
			// Reposting after the callback means each interval is counted from the end of the
			// previous call.
			schedule();
		}
	}
}
