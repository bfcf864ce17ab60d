/*
 * Relays Ion download progress for one photo to the UI thread, where ProgressUpdateRunnable
 * updates the given progress bar. Reports are dropped when the adapter's context is not a
 * PhotoGridActivity.
 */
package unnamed;

import android.widget.ProgressBar;

import com.koushikdutta.ion.ProgressCallback;

import net.seltera.dathkg_reborn.activities.PhotoGridActivity;
import net.seltera.dathkg_reborn.adapters.PhotosAdapter;

public class ImageProgressCallback implements ProgressCallback {

    final PhotosAdapter adapter;
    final ProgressBar progressBar;

    public ImageProgressCallback(PhotosAdapter adapter, ProgressBar progressBar) {
        this.adapter = adapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgress(long done, long total) {
        // runOnUiThread needs an Activity, so this instanceof check guards the cast; each report
        // becomes its own posted runnable.
        if (PhotosAdapter.getAdapterContext(adapter) instanceof PhotoGridActivity) {
            ((PhotoGridActivity) PhotosAdapter.getActivityContext(adapter)).runOnUiThread(new ProgressUpdateRunnable(this, done, total));
        }
    }
}
