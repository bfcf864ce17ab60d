/*
 * Toggles the icon picker. The title indicator and the pager are shown or hidden together, and the
 * host activity hears the new state through onIconsToggle. The soft keyboard is hidden either way.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.interfaces.ReplyingActivity;

public class IconsToggleClickListener implements View.OnClickListener {
	final ReplyFragment	fragment;

	public IconsToggleClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Only the indicator's visibility is read as the toggle state, so the pager's visibility
		// must be kept in step with it.
		if (fragment.titleIndicator.getVisibility() == View.GONE) {
			fragment.titleIndicator.setVisibility(View.VISIBLE);
			fragment.mPager.setVisibility(View.VISIBLE);
			((ReplyingActivity) ReplyFragment.getHostActivity(fragment)).onIconsToggle(true);
		} else {
			fragment.titleIndicator.setVisibility(View.GONE);
			fragment.mPager.setVisibility(View.GONE);
			((ReplyingActivity) ReplyFragment.getHostActivity(fragment)).onIconsToggle(false);
		}
		final InputMethodManager inputManager = (InputMethodManager) ReplyFragment.getHostActivity(fragment).getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(fragment.contentEditText.getWindowToken(), 0);
	}
}
