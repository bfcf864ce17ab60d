/*
 * RelativeLayout that passes every intercepted touch event to a zzhw built from the context and
 * the surroundings string.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.android.gms.internal.zzgk;
import com.google.android.gms.internal.zzhw;

@zzgk
public final class TouchInterceptLayout extends RelativeLayout {
	zzhw gestureHandler;

	public TouchInterceptLayout(Context context, String surroundings) {
		super(context);
		this.gestureHandler = new zzhw(context, surroundings);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		this.gestureHandler.zze(event);
		// Returning false never takes the event, so it still reaches the child views.
		return false;
	}
}
