package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.widget.ShareActionProvider;

class ShareIntentHelper {

	/**
	 * Sets the share intent of the given menu item, reusing its
	 * {@link android.widget.ShareActionProvider} or attaching a new one
	 * if the item does not have one.
	 */
	public static void applyShareIntent(MenuItem item, Activity activity, Intent shareIntent) {
		final ActionProvider provider = item.getActionProvider();
		ShareActionProvider actionProvider;
		// Any other provider type, or none, is replaced by a new ShareActionProvider.
		if (!(provider instanceof ShareActionProvider)) {
			actionProvider = new ShareActionProvider(activity);
		} else {
			actionProvider = (ShareActionProvider) provider;
		}
		// Share history is kept per activity class, so each activity ranks share targets on its
		// own.
		actionProvider.setShareHistoryFileName(".sharecompat_" + activity.getClass().getName());
		actionProvider.setShareIntent(shareIntent);
		item.setActionProvider(actionProvider);
	}
}
