/*
 * Moves the icon pager to the series picked in the dialog. Picking the page that is already
 * current does nothing.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

class IconSeriesSelectionCallback implements MaterialDialog.ListCallback {
	final IconSeriesCenterClickListener	iconSeriesListener;

	IconSeriesSelectionCallback(IconSeriesCenterClickListener iconSeriesListener) {
		this.iconSeriesListener = iconSeriesListener;
	}

	@Override
	public void onSelection(final MaterialDialog dialog, final View view, final int which, final CharSequence text) {
		if (which != iconSeriesListener.fragment.mPager.getCurrentItem()) {
			// If the indicator throws IllegalStateException, the pager adapter is notified that
			// its data changed and the move is tried once more. A second failure is not caught.
			try {
				iconSeriesListener.fragment.titleIndicator.setCurrentItem(which);
			} catch (final IllegalStateException e) {
				ReplyFragment.getIconsPagerAdapter(iconSeriesListener.fragment).notifyDataSetChanged();
				iconSeriesListener.fragment.titleIndicator.setCurrentItem(which);
			}
		}
	}
}
