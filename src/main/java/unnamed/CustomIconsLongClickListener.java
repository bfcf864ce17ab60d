/*
 * Long-press handler that opens the custom icon settings through SettingsFragment and passes a
 * CustomIconsRunnable as its callback.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class CustomIconsLongClickListener implements View.OnLongClickListener {
	final ReplyFragment	fragment;

	public CustomIconsLongClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(final View v) {
		SettingsFragment.customHKGIcons(ReplyFragment.getHostActivity(fragment), new CustomIconsRunnable(this));
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
