/*
 * Each callback first logs the event through zzb.zzaC. It then calls the MediationBannerListener
 * method of the same name, passing the stored CustomEventAdapter as the source. onAdFailedToLoad
 * passes its error code on unchanged.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.internal.util.client.zzb;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

/**
 * Forwards custom event banner callbacks to the mediation banner listener.
 */
public final class CustomEventBannerForwarder implements CustomEventBannerListener {
	/**
	 * Passed as the source argument of every listener call, so the mediation side sees the
	 * adapter, not this forwarder.
	 */
	private final CustomEventAdapter adapter;
	/**
	 * Must be non-null, since each callback calls it without a check.
	 */
	private final MediationBannerListener listener;

	public CustomEventBannerForwarder(CustomEventAdapter customEventAdapter, MediationBannerListener listener) {
		this.adapter = customEventAdapter;
		this.listener = listener;
	}

	@Override
	public void onAdClicked() {
		zzb.zzaC("Custom event adapter called onAdClicked.");
		this.listener.onAdClicked(this.adapter);
	}

	@Override
	public void onAdClosed() {
		zzb.zzaC("Custom event adapter called onAdClosed.");
		this.listener.onAdClosed(this.adapter);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		zzb.zzaC("Custom event adapter called onAdFailedToLoad.");
		this.listener.onAdFailedToLoad(this.adapter, errorCode);
	}

	@Override
	public void onAdLeftApplication() {
		zzb.zzaC("Custom event adapter called onAdLeftApplication.");
		this.listener.onAdLeftApplication(this.adapter);
	}

	@Override
	public void onAdLoaded(View view) {
		zzb.zzaC("Custom event adapter called onAdLoaded.");
		// The view goes to CustomEventAdapter.a before onAdLoaded is forwarded. Keep this order so
		// that the call has already happened when the listener is told of the load.
		CustomEventAdapter.a(this.adapter, view);
		this.listener.onAdLoaded(this.adapter);
	}

	@Override
	public void onAdOpened() {
		zzb.zzaC("Custom event adapter called onAdOpened.");
		this.listener.onAdOpened(this.adapter);
	}
}
