/*
 * Takes Ion's result for one photo load. It hides the progress bar, and when bitmap info is
 * present it stores the bitmap on the item and flags it as a GIF when a GIF decoder came with it.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ImageViewBitmapInfo;

import net.seltera.dathkg_reborn.adapters.PhotosAdapter;

public class ImageLoadCallback implements FutureCallback<ImageViewBitmapInfo> {

    final PhotosAdapter adapter;
    final ProgressBar progressBar;
    final PhotosAdapter.ImageItem item;

    public ImageLoadCallback(PhotosAdapter adapter, ProgressBar progressBar, PhotosAdapter.ImageItem item) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.item = item;
    }

    @Override
    public void onCompleted(Exception exception, ImageViewBitmapInfo result) {
        // The exception is passed along but never read; a failed load shows up only as missing
        // bitmap info.
        applyBitmap(exception, result);
    }

    public void applyBitmap(Exception exception, ImageViewBitmapInfo result) {
        // The bar is hidden before the check, so the spinner also goes away when no bitmap
        // arrives.
        progressBar.setVisibility(View.GONE);
        // result itself must be non-null at this point.
        if (result.getBitmapInfo() != null) {
            item.setBitmap(result.getBitmapInfo().bitmap);
            item.isGif = result.getBitmapInfo().gifDecoder != null;
        }
    }
}
