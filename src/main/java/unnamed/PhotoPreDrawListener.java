/*
 * Passes the source image's left, top, width and height to the first pre-draw of the animation
 * view, where they feed computeEnterTransform. The enter animation is then started with a
 * PhotoRevealRunnable, which reads this listener's activity.
 */
package unnamed;

import android.view.ViewTreeObserver;

import net.seltera.dathkg_reborn.activities.PhotoActivity;

public class PhotoPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final PhotoActivity activity;
	final int left;
	final int top;
	final int width;
	final int height;
	
	public PhotoPreDrawListener(PhotoActivity photoActivity, int left, int top, int width, int height)
	{
		activity = photoActivity;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
	
	// Runs once: unregisters itself, then starts the enter animation
	@Override
	public boolean onPreDraw()
	{
		activity.animateImageView.getViewTreeObserver().removeOnPreDrawListener(this);
		
		PhotoActivity.computeEnterTransform(activity, left, top, width, height);
		
		final Runnable revealRunnable = new PhotoRevealRunnable(this);
		PhotoActivity.runEnterAnimationOf(activity, revealRunnable);
		// Returning true lets this frame draw as normal.
		return true;
	}
}
