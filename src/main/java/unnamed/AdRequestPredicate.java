/*
 * Single-method test that decides whether an AdRequestInfoParcel is accepted.
 */
package unnamed;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;

public interface AdRequestPredicate {
	boolean accept(AdRequestInfoParcel infoParcel);
}
