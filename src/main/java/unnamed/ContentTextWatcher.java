package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

/**
 * After every change to the content box, recounts the characters and schedules the icon spans
 * update.
 */
public class ContentTextWatcher implements TextWatcher {

	final ReplyFragment fragment;

	public ContentTextWatcher(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable editable) {
		fragment.updateCharCount();
		ReplyFragment.scheduleEditableUpdate(fragment, editable);
	}
}
