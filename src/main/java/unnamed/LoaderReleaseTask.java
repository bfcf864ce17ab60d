/*
 * If zzm.b(loader) is non-null, calls release on it and then passes the loader and null to zzm.a.
 * Otherwise it does nothing.
 */
package unnamed;

import com.google.android.gms.ads.internal.request.zzm;
import com.google.android.gms.internal.zzdv;

public class LoaderReleaseTask implements Runnable {
	final zzm loader;

	public LoaderReleaseTask(zzm loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		if (zzm.b(this.loader) != null) {
			zzm.b(this.loader).release();
			zzm.a(this.loader, (zzdv.zzd) null);
		}
	}
}
