/*
 * Send handler that saves the draft, hides the icons container, and passes the draft title and the
 * trimmed reply text to the host activity's onReply.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.interfaces.ReplyingActivity;

public class ReplySendClickListener implements View.OnClickListener {
	final ReplyFragment	fragment;

	public ReplySendClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// This save runs without the isNotSavingTooFast check that SaveClickListener and auto-save
		// apply.
		ReplyFragment.saveDraft(fragment, true, false);
		fragment.hideIconsContainer();
		((ReplyingActivity) ReplyFragment.getHostActivity(fragment)).onReply(ReplyFragment.getDraftTitle(fragment),
				fragment.contentEditText.getText().toString().trim());
	}
}
