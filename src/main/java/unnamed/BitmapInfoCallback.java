/*
 * Handles Ion's result for the photo preview load that ImageShareHandler.onShow starts. A load
 * with no error that yields a bitmap clears any earlier compressed file and starts background
 * compression.
 */
package unnamed;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ImageViewBitmapInfo;


import net.seltera.dathkg_reborn.fragments.ReplyFragment;

class BitmapInfoCallback implements FutureCallback<ImageViewBitmapInfo> {
	final ImageShareHandler	shareHandler;

	BitmapInfoCallback(ImageShareHandler imageShareHandler) {
		shareHandler = imageShareHandler;
	}

	public void onBitmapInfoLoaded(Exception ex, ImageViewBitmapInfo result) {
		if ((ex == null) && (result.getBitmapInfo() != null) && (result.getBitmapInfo().bitmap != null)) {
			// With the pending file null, attachImage uploads the original photo until
			// ImageCompressTask stores its output.
			ReplyFragment.setPendingImageFile(shareHandler.fragment, null);
			shareHandler.compressImageAsync();
		}
	}

	@Override
	public void onCompleted(Exception error, ImageViewBitmapInfo result) {
		onBitmapInfoLoaded(error, result);
	}
}
