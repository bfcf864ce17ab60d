/*
 * Long-press handler that opens the draft picker through showDraftPickerStatic, passing false, and
 * returns true to consume the event.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class ReplyToggleLongClickListener implements View.OnLongClickListener {
	final ReplyFragment	fragment;

	public ReplyToggleLongClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(final View v) {
		ReplyFragment.showDraftPickerStatic(fragment, false);
		return true;
	}
}
