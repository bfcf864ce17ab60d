/*
 * Builds a size-labelled placeholder off the UI thread for a download in progress and hands it to
 * the callback's image target. GIF images get the GIF placeholder and others the pre-download one.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;

class ProgressDrawableTask extends AsyncTask<Void, Void, Drawable> {
    final ProgressRunnable owner;

    ProgressDrawableTask(ProgressRunnable progressRunnable) {
        owner = progressRunnable;
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        // The label uses the larger of loaded and total, e.g. loaded 300,000 with total 0 shows
        // 300,000.
        return DatImageGetter.labelWithSize(owner.callback.owner, (DatImageGetter.ImageDownloadProgressCallback.getImage(owner.callback).imageType == MediaType.GIF) ? DatImageGetter.GIF_PLACE_HOLDER : DatImageGetter.PREDL_PLACE_HOLDER, Math.max(owner.loaded, owner.total));
    }

    @Override
    protected void onPostExecute(Drawable result) {
        DatImageGetter.ImageDownloadProgressCallback.getImage(owner.callback).onPrepareLoad(result);
    }
}
