/*
 * When the positive button is pressed, opens a confirmation prompt via MiscUtils.actionPrompt. Its
 * DeleteDraftsRunnable later removes this callback's drafts from storage in the background.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import net.seltera.dathkg_reborn.data.HKGPostDraft;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public class DeleteDraftsPositiveCallback extends MaterialDialog.ButtonCallback {

	final ReplyFragment fragment;
	final List<HKGPostDraft> drafts;

	public DeleteDraftsPositiveCallback(ReplyFragment fragment, List<HKGPostDraft> list) {
		this.fragment = fragment;
		this.drafts = list;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		// The prompt's strings and icon are resource ids; the runnable is the only link from the
		// prompt back to the fragment and drafts.
		MiscUtils.actionPrompt(ReplyFragment.getHostActivity(fragment), ReplyFragment.getHostActivity(fragment).getString(2131165333), ReplyFragment.getHostActivity(fragment).getString(2131165336), 2130837668, new DeleteDraftsRunnable(this));
	}

}
