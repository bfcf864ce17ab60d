/*
 * Long-press handler that hands the event to ReplyFragment.handleIconsLongClick and returns true
 * to consume it.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class IconsLongClickListener implements View.OnLongClickListener {
	final ReplyFragment	fragment;

	public IconsLongClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(final View v) {
		ReplyFragment.handleIconsLongClick(fragment);
		return true;
	}
}
