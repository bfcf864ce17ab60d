/*
 * Click listener bound to one EditAction; every click asks ReplyFragment.insertFormatStatic to
 * apply that action to the reply fragment.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class EditActionClickListener implements View.OnClickListener {

	final ReplyFragment fragment;
	final ReplyFragment.EditAction action;

	public EditActionClickListener(ReplyFragment fragment, ReplyFragment.EditAction action) {
		this.fragment = fragment;
		this.action = action;
	}

	@Override
	public void onClick(View v) {
		ReplyFragment.insertFormatStatic(fragment, action);
	}
}
