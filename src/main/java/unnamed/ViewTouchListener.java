/*
 * Touch listener created by AdDisplayTask. Every touch event, of any action, calls recordClick on
 * the shared zze.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.internal.zze;

class ViewTouchListener implements View.OnTouchListener {

	final AdDisplayTask parent;
	final zze clickTracker;

	ViewTouchListener(AdDisplayTask parent, zze clickTracker) {
		this.parent = parent;
		this.clickTracker = clickTracker;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		clickTracker.recordClick();
		// Returning false leaves the event unconsumed, so the view still handles it, including its
		// own click handling.
		return false;
	}
}
