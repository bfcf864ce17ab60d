/*
 * Switches the photo screen between two modes as the photo view's zoom or pan changes. When the
 * displayed image is smaller than the screen in either dimension, pager swiping, the info panel
 * and the action bar are turned on. When it covers both dimensions, they are turned off.
 */
package unnamed;

import android.graphics.RectF;
import android.view.View;

import net.seltera.dathkg_reborn.fragments.PhotoFragment;
import net.seltera.dathkg_reborn.widgets.ViewPagerFixed;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoMatrixListener implements PhotoViewAttacher.OnMatrixChangedListener {
	final PhotoFragment fragment;

	public PhotoMatrixListener(PhotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onMatrixChanged(RectF rect) {
		// A 1-pixel margin applies. With a 1080-pixel-wide device, a rect 1079.5 wide is not below
		// 1079, so it counts as filling the width.
		if (rect.right - rect.left < PhotoFragment.getPhotoActivity(fragment).getDeviceWidth() - 1
				|| rect.bottom - rect.top < PhotoFragment.getPhotoActivity(fragment).getPagerHeight() - 1) {
			((ViewPagerFixed) PhotoFragment.getPhotoActivity(fragment).getmPager()).setPagingEnabled(true);
			fragment.infoContainer.setVisibility(View.VISIBLE);
			PhotoFragment.getPhotoActivity(fragment).getSupportActionBar().show();
			// ctr appears in browsing mode only after a failed load, and it is hidden in full view
			// whatever the load result.
			if (PhotoFragment.getLoadSucceeded(fragment) != null) if (!PhotoFragment.getLoadSucceeded(fragment)) {
				fragment.ctr.setVisibility(View.VISIBLE);
			}
		} else {
			((ViewPagerFixed) PhotoFragment.getPhotoActivity(fragment).getmPager()).setPagingEnabled(false);
			fragment.infoContainer.setVisibility(View.GONE);
			PhotoFragment.getPhotoActivity(fragment).getSupportActionBar().hide();
			fragment.ctr.setVisibility(View.GONE);
		}
		// Once loading has finished, either way, the progress bar is hidden on every matrix
		// change.
		if (PhotoFragment.getLoadSucceeded(fragment) != null) PhotoFragment.getPhotoActivity(fragment).getProgressBar().setVisibility(View.INVISIBLE);
	}
}
