/*
 * Finishes the enter animation by showing the pager and hiding the animation view. It reaches the
 * activity through the PhotoPreDrawListener that created it.
 */
package unnamed;

import android.view.View;

class PhotoRevealRunnable implements Runnable
{
	final PhotoPreDrawListener owner;
	
	PhotoRevealRunnable(PhotoPreDrawListener photoPreDrawListener)
	{
		owner = photoPreDrawListener;
	}

	@Override
	public void run()
	{
		owner.activity.mPager.setVisibility(View.VISIBLE);
		// INVISIBLE, not GONE, so the view keeps its place in the layout.
		owner.activity.animateImageView.setVisibility(View.INVISIBLE);
	}
}
