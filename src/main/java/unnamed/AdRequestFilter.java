/*
 * Predicate that accepts a request whenever its zzqb.zzIC is set. Otherwise it accepts only when
 * GooglePlayServicesUtil.zzag on the stored context is true and zzby.zzuw reads false.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.internal.zzby;

public final class AdRequestFilter implements AdRequestPredicate {
	final Context context;

	public AdRequestFilter(Context context) {
		this.context = context;
	}

	@Override
	public boolean accept(AdRequestInfoParcel infoParcel) {
		// && binds tighter than ||, so for example zzIC false, zzag true and zzuw true gives
		// false.
		return (infoParcel.zzqb.zzIC)
				|| (GooglePlayServicesUtil.zzag(this.context)) && (!zzby.zzuw.get().booleanValue());
	}
}
