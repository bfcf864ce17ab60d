/*
 * Receives the downloaded bytes of a GIF and hands them to one GifThread per image URL, kept in a
 * map in the image getter's storage. The first download for a URL creates and starts the thread,
 * and later downloads reuse it. Each call then registers the getter's text view, downloader, topic
 * page and item position with the thread and gives it the new data.
 */
package unnamed;

import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.handlers.GifThread;

public class GifLoadCallback implements FutureCallback<byte[]> {
    /**
     * Stays false unless setIsIcon is called before the download completes.
     */
    private boolean isIcon;
    final DatImageGetter getter;
    private final ImageLoadTarget imageRef;

    @Override
    public void onCompleted(Exception e, byte[] src) {
        onGifDownloaded(e, src);
    }

    public GifLoadCallback(DatImageGetter getter, ImageLoadTarget imageRef) {
        this.getter = getter;
        this.imageRef = imageRef;
    }

    public void onGifDownloaded(Exception e, byte[] src) {
        // Errors, null and empty downloads are dropped without creating a thread.
        if (e != null || src == null || src.length == 0)
            return;
        // Locking the map makes lookup and insert one step, so two downloads of the same URL
        // cannot both start a thread.
        synchronized (DatImageGetter.getStorage(getter).getGifThreads()) {
            GifThread thread = DatImageGetter.getStorage(getter).getGifThreads().get(ImageLoadTarget.getUrl(imageRef));
            if (thread == null) {
                Log.w("NewThread", ImageLoadTarget.getUrl(imageRef));
                thread = new GifThread(DatImageGetter.getActivity(getter), src).setIsIcon(isIcon);
                DatImageGetter.getStorage(getter).getGifThreads().put(ImageLoadTarget.getUrl(imageRef), thread);
                thread.start();
            }
            // The last flag is true once the map holds more threads than the getter's maximum
            // animating count, e.g. 6 threads with a maximum of 5.
            thread.registerUpdate(DatImageGetter.getTextView(getter), imageRef.downloader, DatImageGetter.getTopicPage(getter), DatImageGetter.getItemPosition(getter),
                    DatImageGetter.getStorage(getter).getGifThreads().size() > DatImageGetter.getGifMaxAnimating(getter));
            thread.setData(src);
        }
    }

    public GifLoadCallback setIsIcon(boolean isIcon) {
        this.isIcon = isIcon;
        return this;
    }
}
