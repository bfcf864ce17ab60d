/*
 * Click handler that only forwards to fragment.onChangeNewTopicTitle, the same action
 * NewTopicTitleClickListener performs.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class NewTopicTitleButtonListener implements View.OnClickListener {
	final ReplyFragment	fragment;

	public NewTopicTitleButtonListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.onChangeNewTopicTitle();
	}
}
