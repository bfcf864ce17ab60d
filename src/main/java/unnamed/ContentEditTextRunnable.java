package unnamed;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

/**
 * Focuses the content box with the cursor after the last character, so typing continues a
 * restored draft; posted once the view is laid out.
 */
public class ContentEditTextRunnable implements Runnable {

	final ReplyFragment fragment;

	public ContentEditTextRunnable(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.contentEditText.requestFocus();
		fragment.contentEditText.setSelection(fragment.contentEditText.length());
	}
}
