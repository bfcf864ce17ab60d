/*
 * Decodes one GIF on a low-priority background thread and pushes each frame to the TextViews
 * registered for it. Callers queue views with registerUpdate, supply bytes with setData, and drive
 * playback with pauseGif and resumeGif. Each pass of run waits on the lock while paused, picks the
 * queued holders that should update now, decodes the next frame and scales it, hands it to each
 * holder's downloader, posts a runnable to the UI thread, then sleeps for the frame delay. The
 * pending list is guarded by its own monitor and the pause flag by the separate lock. A GIF whose
 * first pass has one frame is kept as a static frame, and the thread then ends.
 */
package net.seltera.dathkg_reborn.handlers;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.koushikdutta.ion.gif.GifDecoder;
import com.koushikdutta.ion.gif.GifFrame;

import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import unnamed.GifHolderReloadNoAnimRunnable;
import unnamed.GifHolderReloadRunnable;
import unnamed.ImageHolder;
import unnamed.ImagePosition;
import unnamed.GifReloadRunnable3;
import unnamed.GifReloadRunnable2;
import unnamed.GifReloadRunnable1;

public class GifThread extends Thread {
    /**
     * Shared by every GifThread: the widest non-icon and icon view widths seen so far. They only
     * grow, and they cap the drawn width of frames.
     */
    private static int maxWidth = 0;
    private static int maxIconWidth = 0;

    /**
     * Scale from GIF pixels to screen pixels for non-icon frames.
     */
    private final float zoomRatio;
    /**
     * Shortest time between frame updates, in milliseconds.
     */
    private final long frameDelayMin;

    public static Activity getActivity(GifThread instance) {
        return instance.activity;
    }

    public static long getFrameDelay(GifThread instance) {
        return instance.frameDelayMin;
    }

    private boolean pauseOnScrolling;
    private final Activity activity;
    private boolean isIcon;

    /**
     * Null until setData succeeds; run pauses itself while it is null.
     */
    private GifDecoder decoder;
    /**
     * Volatile so pauseGif can set it without the lock. The loop sees it at the top of its next
     * pass, after the current frame is done.
     */
    private volatile boolean paused;

    private final Object lock = new Object();

    private final List<ImageHolder> pendingImages = new ArrayList<>();

    /**
     * Set once a one-frame GIF is recognized. From then on registerUpdate shows it directly and
     * queues nothing.
     */
    private Drawable staticFrame;
    /**
     * The newest decoded frame, shown at once to views registered while the animation is running.
     */
    private Drawable lastFrame;
    /**
     * Frame count of the last full pass through the GIF; 0 until the first pass ends.
     */
    private int previousFrameCount;

    public GifThread(Activity activity) {
        super();
        // NORM_PRIORITY is 5, so this is priority 1, the minimum.
        setPriority(NORM_PRIORITY - 4);
        this.activity = activity;

        float zoomRatio = MainActivity.getSP(activity)
                                      .getFloat("load_image_gif_zoom_ratio", 0.0F);

        // With no stored ratio the scale is the pixels in one dp, so GIF pixels are treated as dp.
        if (zoomRatio <= 0.0F)
            this.zoomRatio = MiscUtils.dpToPx(activity, 1);
        else
            this.zoomRatio = zoomRatio;

        int updateMinDelay = MainActivity.getSP(activity)
                                         .getInt("load_image_gif_update_min_delay", 25);

        // The preference is an update rate per second, clamped to 1..60. Example: the default 25
        // gives 1000/25 = 40 ms, 60 gives 16 ms by integer division, and 1 gives 1000 ms.
        if (updateMinDelay < 1)
            updateMinDelay = 1;
        else if (updateMinDelay > 60)
            updateMinDelay = 60;

        this.frameDelayMin = 1000 / updateMinDelay;

        pauseOnScrolling = MainActivity.getSP(activity)
                                       .getBoolean("load_image_gif_pause_on_scrolling",
                                                   true);
    }

    public GifThread(Activity activity, byte[] data) {
        this(activity);

        setData(data);
    }

    public GifThread setIsIcon(boolean isIcon) {
        this.isIcon = isIcon;

        return this;
    }

    public GifThread setData(byte[] data) {
        // Only the first call builds a decoder; data passed later is ignored. A decoder reporting
        // status 1 is discarded, which leaves decoder null.
        if (decoder == null) {
            decoder = new GifDecoder(data);
            if (decoder.getStatus() == 1)
                decoder = null;
        }
        // Always wakes the loop, which pauses itself again if there is still no decoder.
        resumeGif();

        return this;
    }

    public void registerUpdate(TextView view, DatImageGetter.UrlImageDownloader downloader,
                               int page, int itemPosition, boolean animating) {
        // A recognized one-frame GIF needs no queueing; the view gets that frame once.
        if (staticFrame != null) {
            downloader.setBounds(staticFrame.getBounds());
            downloader.drawable = staticFrame;

            activity.runOnUiThread(new GifReloadRunnable1(this, view));
        } else {
            // Without a decoder the view shows the placeholder, but it is still queued so frames
            // reach it once data arrives.
            if (decoder == null) {
                downloader.setBounds(DatImageGetter.PLACE_HOLDER.getBounds());
                downloader.drawable = DatImageGetter.PLACE_HOLDER;
                activity.runOnUiThread(new GifReloadRunnable2(this, view));
            }

            ImagePosition imagePosition = new ImagePosition(page, itemPosition);
            ImageHolder holder = new ImageHolder(view, downloader, imagePosition);

            holder.animating = animating;

            synchronized (pendingImages) {
                pendingImages.add(holder);
            }

            // Shows the latest frame right away instead of waiting for the loop's next frame.
            if (lastFrame != null) {
                downloader.setBounds(lastFrame.getBounds());
                downloader.drawable = lastFrame;

                activity.runOnUiThread(new GifReloadRunnable3(this, view));
            }
        }
    }

    /**
     * Drops queued holders whose position matches exactly. The page-only overload drops every
     * holder on that page.
     */
    public void flush(int page, int itemPosition) {
        ImagePosition imagePosition = new ImagePosition(page, itemPosition);
        // Matches are collected first and removed after the loop, because removing while iterating
        // would throw ConcurrentModificationException. The page-only overload does the same.
        List<ImageHolder> tobeClearedImages = new ArrayList<>();
        synchronized (pendingImages) {
            for (ImageHolder i : pendingImages) {
                if (i.position.equals(imagePosition)) {
                    tobeClearedImages.add(i);
                }
            }

            pendingImages.removeAll(tobeClearedImages);
        }
    }

    public void flush(int page) {
        List<ImageHolder> tobeClearedImages = new ArrayList<>();
        synchronized (pendingImages) {
            for (ImageHolder i : pendingImages) {
                if (i.position.page == page) {
                    tobeClearedImages.add(i);
                }
            }

            pendingImages.removeAll(tobeClearedImages);
        }
    }

    public void pauseGif() {
        // Not under the lock; the loop only waits once it next checks the flag.
        paused = true;
    }

    public void resumeGif() {
        synchronized (lock) {
            // Changing the flag and notifying under the lock that run waits on means the loop
            // cannot miss the wakeup between its check and its wait.
            paused = false;
            lock.notifyAll();
        }
    }

    /**
     * Page -1 marks an icon, which is never deferred. Otherwise the page is compared against the
     * pager's current page and the item position is checked for visibility.
     */
    private boolean shouldDefer(ImagePosition position) {
        if (position.page == -1) return false;
        // Holders on a page in copy mode are always deferred.
        if (DatImageGetter.isCopyMode(activity, position.page))
            return true;
        if (activity instanceof ViewTopicActivity) {
            // Any page other than the pager's current one is deferred. The current page is also
            // deferred when its fragment is missing, or when pause-on-scrolling is on and its list
            // is scrolling.
            int currentPage = ((ViewTopicActivity) activity).getmPager().getCurrentItem();
            if (currentPage == position.page) {
                ViewTopicPageFragment frag = ((ViewTopicActivity) activity).getVTPFrag(
                        currentPage);
                if (frag != null) {
                    if (!pauseOnScrolling || frag.getmRecyclerView().getScrollState() ==
                                             RecyclerView.SCROLL_STATE_IDLE) {
                        // Refreshes the fragment's visible range before asking about this item.
                        frag.updateVisiblePosition();
                        return !frag.isItemVisible(position.itemPosition);
                    }
                }
            }
            return true;
        }
        // Outside ViewTopicActivity nothing is deferred.
        return false;
    }

    @Override
    public void run() {
        // frameCount counts frames in the current pass. previousFrameCounter counts end-of-stream
        // results in a row.
        int frameCount = 0;
        int previousFrameCounter = 0;

        Resources resources = activity.getResources();

        while (true) {
            List<ImageHolder> currentImages = new ArrayList<>();
            synchronized (lock) {
                // Interruption while paused ends the thread.
                while (paused) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }

            if (decoder == null) {
                synchronized (lock) {
                    // Rechecked under the lock: setData assigns the decoder before resumeGif takes
                    // this lock, so a decoder set in between is seen here and the loop does not
                    // pause.
                    if (decoder == null)
                        paused = true;
                }
                continue;
            }

            boolean insertIconDrawable = false;
            List<ImageHolder> completed = new ArrayList<>();
            synchronized (pendingImages) {
                for (ImageHolder i : pendingImages) {
                    // A view without a parent was detached, so its holder leaves the queue.
                    if (i.view.getParent() == null) {
                        // dismissed
                        completed.add(i);
                        continue;
                    }
                    // A holder marked visible bypasses deferral. Deferred holders stay queued for
                    // a later pass.
                    if (!i.visible && shouldDefer(i.position)) {
                        continue;
                    }
                    // Widths are recorded before scaling so frames fit the widest view of each
                    // kind.
                    if (i.position.page == -1) {
                        insertIconDrawable = true;
                        if (i.view.getWidth() > maxIconWidth) {
                            maxIconWidth = i.view.getWidth();
                        }
                    } else {
                        if (i.view.getWidth() > maxWidth)
                            maxWidth = i.view.getWidth();
                    }
                    currentImages.add(i);
                }
                pendingImages.removeAll(completed);
            }

            completed.clear();

            // With nothing to draw the decoder is not advanced, so the animation holds its place
            // and polls every 250 ms.
            if (pendingImages.isEmpty() || currentImages.isEmpty()) {
                try {
                    Thread.sleep(250);
                    continue;
                } catch (InterruptedException e) {
                    return;
                }
            }

            // Decode time is measured so it can be taken off the frame delay.
            long timeBefore = System.currentTimeMillis();

            GifFrame nextFrame;

            // Catching OutOfMemoryError
            try {
                nextFrame = decoder.nextFrame();
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
                // On out-of-memory the frame is skipped for now and the same decoder is retried
                // after 250 ms.
                try {
                    Thread.sleep(250);
                    continue;
                } catch (InterruptedException e) {
                    return;
                }
            }

            int decodeTime = (int) (System.currentTimeMillis() - timeBefore);

            if (nextFrame == null) {
                // A null frame ends a pass: the decoder restarts, and the pass length is kept in
                // previousFrameCount for the static-frame check below.
                decoder.restart();

                previousFrameCount = frameCount;
                frameCount = 0;
                // The first null in a row carries on with the restarted decoder; a second one
                // reaches the return below.
                if (++previousFrameCounter < 2)
                    continue;
                // No frame even after a restart: stop animating.
                return;
            } else {
                frameCount++;
                previousFrameCounter = 0;
                Drawable mainGifDrawable = new BitmapDrawable(resources, nextFrame.image);
                int mainGifWidth;
                int mainGifHeight;
                if (isIcon) {
                    // Icons are scaled by density only and are not capped here.
                    mainGifWidth = MiscUtils.dpToPx(activity, nextFrame.image.getWidth());
                    mainGifHeight = MiscUtils.dpToPx(activity, nextFrame.image.getHeight());
                } else {
                    // Example: a 400x200 frame at zoom 2 gives 800x400. With maxWidth 600 the
                    // shrink ratio is 0.75, giving 600x300.
                    mainGifWidth = (int) (nextFrame.image.getWidth() * zoomRatio);
                    mainGifHeight = (int) (nextFrame.image.getHeight() * zoomRatio);
                    if (mainGifWidth > maxWidth) {
                        float shrinkRatio = (float) maxWidth / mainGifWidth;
                        mainGifWidth = maxWidth;
                        mainGifHeight *= shrinkRatio;
                    }
                }

                Drawable iconGifDrawable = null;

                if (insertIconDrawable) {
                    // The icon drawable shares the frame's bitmap but gets its own bounds. It
                    // starts from the main size and is capped to maxIconWidth, keeping the aspect
                    // ratio. Example: main 600x300 with maxIconWidth 300 gives 300x150.
                    iconGifDrawable = new BitmapDrawable(resources, nextFrame.image);
                    int srcWidth = mainGifWidth;
                    int srcHeight = mainGifHeight;
                    if (srcWidth > maxIconWidth) {
                        // rescale image by its width
                        float bestFitScale = (float) maxIconWidth / srcWidth;
                        srcWidth = maxIconWidth;
                        srcHeight *= bestFitScale;
                    }
                    iconGifDrawable.setBounds(0, 0, srcWidth, srcHeight);
                }
                mainGifDrawable.setBounds(0, 0, mainGifWidth, mainGifHeight);

                lastFrame = mainGifDrawable;

                // This holds only after a first pass of exactly one frame; the first frame of the
                // second pass then becomes the static frame.
                if (previousFrameCount == 1) {
                    Log.w("StaticDrawable", String.valueOf(mainGifDrawable));
                    staticFrame = mainGifDrawable;
                }


                for (ImageHolder i : currentImages) {
                    if (insertIconDrawable && i.position.page == -1) {
                        i.downloader.setBounds(iconGifDrawable.getBounds());
                        i.downloader.drawable = iconGifDrawable;
                    } else {
                        i.downloader.setBounds(mainGifDrawable.getBounds());
                        i.downloader.drawable = mainGifDrawable;
                    }

                    // Which runnable is posted depends on whether the holder was marked visible or
                    // the frame is static.
                    if (i.visible || staticFrame != null) {
                        activity.runOnUiThread(new GifHolderReloadRunnable(this, i));
                    } else {
                        activity.runOnUiThread(new GifHolderReloadNoAnimRunnable(this, i));
                    }

                    // The visible mark forces one update only.
                    i.visible = false;

                    // Holders flagged animating receive this one frame and then leave the queue.
                    if (i.animating) {
                        completed.add(i);
                    }
                }

                synchronized (pendingImages) {
                    pendingImages.removeAll(completed);
                }
                completed.clear();

                if (staticFrame != null) {
                    // Single-frame image: the static frame stays, no further updates needed.
                    return;
                }

                // Waits the longer of the frame's own delay and frameDelayMin, minus the decode
                // time, never below 0. Example: delay 100, minimum 40 and decode 15 give 85 ms; a
                // delay of 10 gives 40 - 15 = 25 ms.
                long delayOverall = nextFrame.delay > frameDelayMin ? nextFrame.delay :
                                    frameDelayMin;

                long sleepTime = delayOverall - decodeTime;
                if (sleepTime < 0)
                    sleepTime = 0;

                if (sleepTime == 0)
                    continue;

                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
