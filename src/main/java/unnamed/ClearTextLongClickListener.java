/*
 * Long-press handler that first stores the reply text as a draft and then erases it from the text
 * box.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class ClearTextLongClickListener implements View.OnLongClickListener {
	final ReplyFragment	fragment;

	public ClearTextLongClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(final View v) {
		// The "saved" toast appears only when saveDraft returns true. The text is cleared whether
		// or not the save succeeded.
		if (ReplyFragment.saveDraft(fragment, true, true)) {
			Toast.makeText(ReplyFragment.getHostActivity(fragment), ReplyFragment.getHostActivity(fragment).getString(R.string.saved), Toast.LENGTH_SHORT).show();
		}
		fragment.contentEditText.getText().clear();
		return true;
	}
}
