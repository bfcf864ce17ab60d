/*
 * Click listener created by AdDisplayTask. Each click calls recordClick on the zze that the task
 * bound to the ad data and the view.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.internal.zze;

class ViewClickListener implements View.OnClickListener {

	final AdDisplayTask parent;
	final zze clickTracker;

	ViewClickListener(AdDisplayTask parent, zze clickTracker) {
		this.parent = parent;
		this.clickTracker = clickTracker;
	}

	@Override
	public void onClick(View view) {
		clickTracker.recordClick();
	}
}
