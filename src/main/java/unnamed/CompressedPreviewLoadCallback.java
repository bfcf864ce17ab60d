/*
 * Receives Ion's completion for the preview reload that ImageCompressTask starts after
 * compressing. onCompleted forwards to onImageLoaded, which ignores both the error and the view.
 */
package unnamed;

import android.widget.ImageView;

import com.koushikdutta.async.future.FutureCallback;

class CompressedPreviewLoadCallback implements FutureCallback<ImageView> {
	final ImageCompressTask	task;

	CompressedPreviewLoadCallback(ImageCompressTask imageCompressTask) {
		task = imageCompressTask;
	}

	@Override
	public void onCompleted(Exception error, ImageView imageView) {
		onImageLoaded(error, imageView);
	}

	public void onImageLoaded(Exception error, ImageView imageView) {}
}
