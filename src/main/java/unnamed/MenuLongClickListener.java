/*
 * Long-press handler that hands the event to ReplyFragment.handleMenuLongClick and returns true to
 * consume it.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class MenuLongClickListener implements View.OnLongClickListener {
	final ReplyFragment	fragment;

	public MenuLongClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(final View v) {
		ReplyFragment.handleMenuLongClick(fragment);
		return true;
	}
}
