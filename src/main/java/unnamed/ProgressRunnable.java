/*
 * Carries one progress update, bytes loaded and total, for an image download and, when run, starts
 * a ProgressDrawableTask on the thread pool executor.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;

public class ProgressRunnable implements Runnable {
    final DatImageGetter.ImageDownloadProgressCallback callback;
    final long loaded;
    final long total;

    public ProgressRunnable(DatImageGetter.ImageDownloadProgressCallback callback, long loaded, long total) {
        this.callback = callback;
        this.loaded = loaded;
        this.total = total;
    }

    @Override
    public void run() {
        new ProgressDrawableTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
