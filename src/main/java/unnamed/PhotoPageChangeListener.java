/*
 * Refreshes the photo activity's action bar each time the pager selects a new page. Scroll and
 * scroll-state events are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import net.seltera.dathkg_reborn.activities.PhotoActivity;

public class PhotoPageChangeListener implements OnPageChangeListener
{
	final PhotoActivity activity;
	
	public PhotoPageChangeListener(PhotoActivity photoActivity)
	{
		activity = photoActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		activity.updateActionBar();
	}
}
