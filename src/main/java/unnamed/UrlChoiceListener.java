/*
 * Handles the choice made in ReplyLinkClickListener's dialog. Item 0 formats a URL at the
 * selection saved before the dialog opened; item 1 replaces the whole body with the prebuilt text
 * whose URLs are already wrapped. Any other index does nothing.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

class UrlChoiceListener implements MaterialDialog.ListCallback {

	final ReplyLinkClickListener outer;

	final int startPos;
	final int endPos;
	final StringBuilder builder;

	UrlChoiceListener(ReplyLinkClickListener outer, int startPos, int endPos, StringBuilder builder) {
		this.outer = outer;
		this.startPos = startPos;
		this.endPos = endPos;
		this.builder = builder;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		switch (which) {
		case 0:
			// Uses the positions captured before the dialog opened, not the current selection.
			ReplyFragment.insertFormatStaticAt(outer.fragment, ReplyFragment.EditAction.URL, startPos, endPos);
			break;
		case 1:
			// The rebuilt String replaces the body, and with it any spans the old text carried.
			outer.fragment.contentEditText.setText(builder.toString());
			break;
		}
	}
}
