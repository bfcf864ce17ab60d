/*
 * Button callback for a dialog about a list of drafts. The positive button opens a second
 * confirmation prompt whose runnable deletes those drafts in the background. The neutral button
 * goes back to the draft picker.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import net.seltera.dathkg_reborn.data.HKGPostDraft;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public class ConfirmDraftDeleteCallback extends MaterialDialog.ButtonCallback {

	final ReplyFragment fragment;
	final List<HKGPostDraft> drafts;

	public ConfirmDraftDeleteCallback(ReplyFragment fragment, List<HKGPostDraft> list) {
		this.fragment = fragment;
		this.drafts = list;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		// Deletion is not started here: actionPrompt receives a ConfirmDraftDeleteRunnable holding
		// this callback, and the fragment and drafts reach the task through it.
		MiscUtils.actionPrompt(ReplyFragment.getHostActivity(fragment), ReplyFragment.getHostActivity(fragment).getString(2131165333), ReplyFragment.getHostActivity(fragment).getString(2131165336), 2130837668, new ConfirmDraftDeleteRunnable(this));
	}

	@Override
	public void onNeutral(MaterialDialog dialog) {
		super.onNeutral(dialog);
		// The true argument is passed on to ReplyFragment.showDraftPickerStatic as is.
		ReplyFragment.showDraftPickerStatic(fragment, true);
	}

}
