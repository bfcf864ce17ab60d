/*
 * Manual save handler. It saves the draft only when the fragment's isNotSavingTooFast check
 * passes, so a tap too soon after a save does nothing.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class SaveClickListener implements View.OnClickListener {
	final ReplyFragment	fragment;

	public SaveClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		if (fragment.isNotSavingTooFast()) {
			ReplyFragment.saveDraft(fragment, true, false);
		}
	}
}
