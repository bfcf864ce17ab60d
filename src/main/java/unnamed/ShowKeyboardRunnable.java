/*
 * Asks the system InputMethodManager to show the soft keyboard for the fragment's content
 * EditText, with flags set to 0; the host activity must be reachable when this runs.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class ShowKeyboardRunnable implements Runnable {

	final ReplyFragment fragment;

	public ShowKeyboardRunnable(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		((InputMethodManager) ReplyFragment.getHostActivity(fragment).getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fragment.contentEditText, 0);
	}
}
