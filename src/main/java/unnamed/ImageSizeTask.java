/*
 * Decides in the background whether an image loads at once or is shown as a size-labelled
 * placeholder. doInBackground gets the content length from a shared cache or an HTTP HEAD request,
 * and for images at or above the auto-load limit it picks a too-big, GIF or pre-download
 * placeholder and labels it with the size. onPostExecute starts the download at once for images
 * below the limit and otherwise shows the labelled placeholder.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;

public class ImageSizeTask extends AsyncTask<Void, Void, Drawable> {
    final ImageLoadTarget target;
    final DatImageGetter getter;
    final ImageLoadTarget imageRef;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
     */
    long contentLength;

    public ImageSizeTask(DatImageGetter getter, ImageLoadTarget imageRef) {
        this.getter = getter;
        // target and imageRef refer to the same object.
        this.target = this.imageRef = imageRef;
    }

    @Override
    protected Drawable doInBackground(Void... pojo) {
        try {
            // Lengths found earlier are reused from the getter's shared map, so a URL is asked
            // only once while the map holds it.
            if (DatImageGetter.getTooBigSizes().containsKey(ImageLoadTarget.getUrl(imageRef))) {
                contentLength = DatImageGetter.getTooBigSizes().get(ImageLoadTarget.getUrl(imageRef));
            } else {
                URL url = new URL(ImageLoadTarget.getUrl(imageRef));
                contentLength = fetchContentLength(url);
                // A failed or missing length (-1 or 0) is not cached and leaves contentLength
                // below any positive auto-load limit, so onPostExecute starts the download
                // directly.
                if (contentLength <= 0) {
                    return null;
                } else {
                    DatImageGetter.getTooBigSizes().put(ImageLoadTarget.getUrl(imageRef), contentLength);
                }
            }
            // Small images need no placeholder; null tells onPostExecute to start the download
            // instead.
            if (contentLength < DatImageGetter.getAutoLoadLimit(getter)) {
                return null;
            }
            // A no-load limit of zero or less turns off too-big marking; with a limit of
            // 5,000,000, a 6,000,000-byte image goes into the too-big set.
            if (DatImageGetter.getNoLoadLimit(getter) > 0 && contentLength > DatImageGetter.getNoLoadLimit(getter)) {
                DatImageGetter.getTooBigUrlSet().add(ImageLoadTarget.getUrl(imageRef));
            }
            // The too-big placeholder takes precedence over the GIF one, and a URL marked on an
            // earlier run stays marked.
            Drawable labeledPlaceHolder = DatImageGetter.getTooBigUrlSet().contains(ImageLoadTarget.getUrl(imageRef)) ? DatImageGetter.TOO_BIG_PLACE_HOLDER : (imageRef.getImageType() == MediaType.GIF ? DatImageGetter.GIF_PLACE_HOLDER : DatImageGetter.PREDL_PLACE_HOLDER);
            return DatImageGetter.labelWithSize(getter, labeledPlaceHolder, contentLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Drawable result) {
        // Repeats the size test from doInBackground, so a small image gets the plain placeholder
        // and its download starts.
        if (contentLength < DatImageGetter.getAutoLoadLimit(getter)) {
            // A NullPointerException anywhere in this block ends the method before the labelled
            // placeholder is shown.
            try {
                if (DatImageGetter.getStorage(getter) != null)
                    DatImageGetter.getStorage(getter).getSmallLoadImageURLs().add(ImageLoadTarget.getUrl(imageRef));
                imageRef.onPrepareLoad(DatImageGetter.PLACE_HOLDER);
                DatImageGetter.startDownload(getter, imageRef);
            } catch (NullPointerException e) {
                return;
            }
        }
        // result is null for small images and failures, so only labelled placeholder cases reach
        // this call.
        if (result != null)
            target.onPrepareLoad(result);
    }

    private int fetchContentLength(URL url) {
        HttpURLConnection conn = null;
        int length = 0;
        try {
            conn = (HttpURLConnection) url.openConnection();
            // HEAD fetches only the headers, so the size is known without downloading the image
            // body.
            conn.setRequestMethod("HEAD");
            conn.getInputStream();
            length = conn.getContentLength();
        } catch (IOException e) {
            // Any I/O failure is reported as -1, which the caller treats like a missing length.
            length = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return length;
    }
}
