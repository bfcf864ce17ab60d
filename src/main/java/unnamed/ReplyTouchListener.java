/*
 * Passes every touch on a reply row to the fragment's onTouchContainer.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import net.seltera.dathkg_reborn.adapters.ReplyAdapter;
import net.seltera.dathkg_reborn.adapters.ReplyAdapter.ViewHolder;

public class ReplyTouchListener implements View.OnTouchListener {

	final ViewHolder viewHolder;
	final ReplyAdapter adapter;

	public ReplyTouchListener(ViewHolder viewHolder, ReplyAdapter adapter) {
		this.viewHolder = viewHolder;
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ReplyAdapter.getFragment(viewHolder.adapter).onTouchContainer(viewHolder.container, event);
		// Returning false leaves the event unconsumed, so the view's click handling still sees it.
		return false;
	}

}
