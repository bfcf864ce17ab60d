/*
 * When the dialog's positive button is pressed, reads the given EditText's current text and passes
 * it to the fragment's setTitle.
 */
package unnamed;

import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class RenameTitleCallback extends MaterialDialog.ButtonCallback {

	final ReplyFragment fragment;
	final EditText titleText;

	public RenameTitleCallback(ReplyFragment fragment, EditText text) {
		this.fragment = fragment;
		this.titleText = text;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		fragment.setTitle(titleText.getText().toString());
	}
}
