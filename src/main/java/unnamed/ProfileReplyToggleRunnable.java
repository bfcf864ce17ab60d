/*
 * Toggles the reply panel: it shows the panel through showReplyFragment when hidden, and otherwise
 * hides its container with GONE.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class ProfileReplyToggleRunnable implements Runnable
{
	final ProfileActivity activity;
	
	public ProfileReplyToggleRunnable(ProfileActivity profileActivity)
	{
		activity = profileActivity;
	}

	@Override
	public void run()
	{
		if (!activity.isReplyFragmentVisible())
			activity.showReplyFragment();
		else
			activity.replyFragmentContainer.setVisibility(View.GONE);
		// The current page is sent to the page listener again, so page-dependent UI matches the
		// new panel state.
		ProfileActivity.getPageListener(activity).onPageSelected(activity.mPager.getCurrentItem());
	}
	
}
