/*
 * ServiceConnection that makes a single query once the service is bound, then lets go of the
 * service. On connection it gives the binder to a purchase zzb helper built on the application
 * context. It calls the helper's zza with 3, the app's package name and "inapp", and tells
 * zzp.zzbA().zzB whether the response was 0.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.ads.internal.purchase.zzb;
import com.google.android.gms.ads.internal.purchase.zzi;
import com.google.android.gms.ads.internal.zzp;

public class BillingServiceConnection implements ServiceConnection {
	final zzi listener;
	final Context context;

	public BillingServiceConnection(zzi listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		zzb helper = new zzb(this.context.getApplicationContext(), false);
		helper.zzM(iBinder);
		int response = helper.zza(3, this.context.getPackageName(), "inapp");
		zzp.zzbA().zzB(response == 0);
		// Unbinding inside the callback makes each bind do the query once. The helper is destroyed
		// only after its result has been reported.
		this.context.unbindService(this);
		helper.destroy();
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
	}
}
