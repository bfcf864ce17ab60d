/*
 * Deferred task that passes the owner and false to zzo.a. Then, if the weakly held callback has
 * not been collected, it casts the callback to zza and calls its zzc with zzo.a(owner).
 */
package unnamed;

import com.google.android.gms.ads.internal.zza;
import com.google.android.gms.ads.internal.zzo;

import java.lang.ref.WeakReference;

public class WeakCallbackTask implements Runnable {

	final zzo owner;
	final WeakReference callbackRef;

	public WeakCallbackTask(zzo owner, WeakReference callbackRef) {
		this.owner = owner;
		this.callbackRef = callbackRef;
	}

	@Override
	public void run() {
		zzo.a(this.owner, false);

		zza callback = (zza) this.callbackRef.get();
		// get() returns null once the referent is collected. In that case run does nothing more.
		if (callback != null)
			callback.zzc(zzo.a(this.owner));
	}
}
