/*
 * Hides the hint text view of the image getter that owns the given download progress callback;
 * SetStatusRunnable shows it again.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;

public class HideProgressRunnable implements Runnable {
    final DatImageGetter.ImageDownloadProgressCallback callback;

    public HideProgressRunnable(DatImageGetter.ImageDownloadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DatImageGetter.getHintTextView(callback.owner).setVisibility(View.GONE);
    }
}
