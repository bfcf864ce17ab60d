/*
 * List-dialog callback that restores the draft at the tapped position through
 * ReplyFragment.restoreDraft.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import net.seltera.dathkg_reborn.data.HKGPostDraft;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class DraftChoiceListener implements MaterialDialog.ListCallback {

	final ReplyFragment fragment;
	final List<HKGPostDraft> drafts;

	public DraftChoiceListener(ReplyFragment fragment, List<HKGPostDraft> drafts) {
		this.fragment = fragment;
		this.drafts = drafts;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		// which indexes straight into drafts, so the dialog must list its items in this list's
		// order; a position past its end throws IndexOutOfBoundsException.
		ReplyFragment.restoreDraft(fragment, drafts.get(which));
	}
}
