/*
 * Click handler that only forwards to fragment.onChangeNewTopicTitle, the same action
 * NewTopicTitleButtonListener performs.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class NewTopicTitleClickListener implements View.OnClickListener {
	final ReplyFragment	fragment;

	public NewTopicTitleClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.onChangeNewTopicTitle();
	}
}
