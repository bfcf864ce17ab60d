/*
 * Reacts to a click only after a load has finished and failed, that is, when getLoadSucceeded is
 * false rather than null. Then it clears Ion's default response and bitmap caches for the photo
 * activity and loads the image again. While loading is pending, or after success, the click does
 * nothing.
 */
package unnamed;

import android.view.View;

import com.koushikdutta.ion.Ion;

import net.seltera.dathkg_reborn.fragments.PhotoFragment;

public class ImageCacheClearListener implements View.OnClickListener {
	final PhotoFragment fragment;

	public ImageCacheClearListener(PhotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// Clear every image in cache, then load the photo again
		if (PhotoFragment.getLoadSucceeded(fragment) != null) if (!PhotoFragment.getLoadSucceeded(fragment)) {
			Ion.getDefault(PhotoFragment.getPhotoActivity(fragment)).getCache().clear();
			Ion.getDefault(PhotoFragment.getPhotoActivity(fragment)).getBitmapCache().clear();
			PhotoFragment.loadImage(fragment);
		}
	}
}
