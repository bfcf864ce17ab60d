package net.seltera.dathkg_reborn.handlers;

import android.util.Log;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.utils.DatStringUtils;

import unnamed.HideProgressRunnable;
import unnamed.ImageLoadTarget;
import unnamed.ProgressRunnable;
import unnamed.SetStatusRunnable;

public class DatImageGetter$ImageDownloadProgressCallback implements ProgressCallback
{
    
    private final ImageLoadTarget image;
    public final DatImageGetter owner;
    
    public static ImageLoadTarget getImage(final DatImageGetter$ImageDownloadProgressCallback callback)
    {
        return callback.image;
    }
    
    public DatImageGetter$ImageDownloadProgressCallback(final DatImageGetter owner, final ImageLoadTarget target)
    {
        this.owner = owner;
        this.image = target;
    }
    
    @Override
    public void onProgress(final long downloaded, final long total)
    {
        // A TextView with no parent is no longer shown, so all of its requests are cancelled and
        // its counters dropped.
        if (DatImageGetter.getTextView(this.owner).getParent() == null)
        {
            Ion.getDefault(DatImageGetter.getActivity(this.owner)).cancelAll(DatImageGetter.getTextView(this.owner));
            this.owner.totalBytes.remove(ImageLoadTarget.getUrl(this.image));
            this.owner.downloadedBytes.remove(ImageLoadTarget.getUrl(this.image));
        }
        else
        {
            // A no-load limit of 0 or less turns off the size cap.
            if (DatImageGetter.getNoLoadLimit(this.owner) > 0)
            {
                if (total > DatImageGetter.getNoLoadLimit(this.owner))
                {
                    DatImageGetter.getTooBigUrlSet().add(ImageLoadTarget.getUrl(this.image));
                }
            }
            if (DatImageGetter.getTooBigUrlSet().contains(ImageLoadTarget.getUrl(this.image)))
            {
                Ion.getDefault(DatImageGetter.getActivity(this.owner)).cancelAll(ImageLoadTarget.getUrl(this.image));
                this.image.onBitmapFailed(DatImageGetter.TOO_BIG_PLACE_HOLDER);
                
                this.owner.totalBytes.remove(ImageLoadTarget.getUrl(this.image));
                this.owner.downloadedBytes.remove(ImageLoadTarget.getUrl(this.image));
            }
            else
            {
                // Past the auto-load limit, a URL that is in the small-load set and was not
                // clicked by the user is stopped and recorded as too big, and its GIF thread is
                // interrupted.
                if (downloaded > DatImageGetter.getAutoLoadLimit(this.owner) || total > DatImageGetter.getAutoLoadLimit(this.owner))
                {
                    if (DatImageGetter.getStorage(this.owner) != null)
                    {
                        if (!DatImageGetter.getStorage(this.owner).getClickedLoadImageURLs().contains(ImageLoadTarget.getUrl(this.image)))
                        {
                            if (DatImageGetter.getStorage(this.owner).getSmallLoadImageURLs().contains(ImageLoadTarget.getUrl(this.image)))
                            {
                                this.owner.totalBytes.remove(ImageLoadTarget.getUrl(this.image));
                                this.owner.downloadedBytes.remove(ImageLoadTarget.getUrl(this.image));
                                DatImageGetter.getStorage(this.owner).getSmallLoadImageURLs().remove(ImageLoadTarget.getUrl(this.image));
                                DatImageGetter.getStorage(this.owner).getAutoLoadTooBigURLs().add(ImageLoadTarget.getUrl(this.image));
                                // The larger of downloaded and total is kept, because total may be
                                // unknown or too small while data is still coming in.
                                DatImageGetter.getTooBigSizes().put(ImageLoadTarget.getUrl(this.image),
                                        Math.max(downloaded, total));
                                final GifThread currentDownloadingThread = DatImageGetter.getStorage(this.owner).getGifThreads()
                                        .get(ImageLoadTarget.getUrl(this.image));
                                if (currentDownloadingThread != null)
                                {
                                    currentDownloadingThread.interrupt();
                                    DatImageGetter.getStorage(this.owner).getGifThreads().remove(ImageLoadTarget.getUrl(this.image));
                                }
                                Log.w("CANCELPLS", ImageLoadTarget.getRequestUrl(this.image));
                                Ion.getDefault(DatImageGetter.getActivity(this.owner)).cancelAll(ImageLoadTarget.getUrl(this.image));
                                DatImageGetter.getActivity(this.owner).runOnUiThread(new ProgressRunnable(this, downloaded, total));
                                return;
                            }
                        }
                    }
                }
                
                this.owner.totalBytes.put(ImageLoadTarget.getUrl(this.image), total);
                this.owner.downloadedBytes.put(ImageLoadTarget.getUrl(this.image), downloaded);
                
                long totalDownloadedBytes = 0, totalTotalBytes = 0;
                for (final Long bytes : this.owner.downloadedBytes.values())
                {
                    totalDownloadedBytes += bytes;
                }
                for (final Long bytes : this.owner.totalBytes.values())
                {
                    totalTotalBytes += bytes;
                }
                // The progress text is hidden once every tracked download has finished. An empty
                // map gives 0 >= 0 and hides it too.
                if (totalDownloadedBytes >= totalTotalBytes)
                {
                    DatImageGetter.getActivity(this.owner).runOnUiThread(new HideProgressRunnable(this));
                }
                else
                {
                    final String status = MessageFormat
                            .format("{0}/{1}", DatStringUtils.readableFileSize(totalDownloadedBytes),
                                    DatStringUtils.readableFileSize(totalTotalBytes));
                    
                    DatImageGetter.getActivity(this.owner).runOnUiThread(new SetStatusRunnable(this, status));
                }
            }
        }
    }
}
