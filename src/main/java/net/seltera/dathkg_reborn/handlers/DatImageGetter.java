/*
 * Supplies drawables for the images in HTML that is rendered into a TextView, returning a wrapper
 * at once and filling it in as each load finishes. getDrawable picks a path by source kind: local
 * face or avatar assets, video thumbnails, or photos that either load at once or show a stub until
 * the user asks for them. Network loads go through Ion with a progress callback that sums the
 * bytes of all of this getter's downloads, updates a status, and cancels images past the size
 * limits, recording them in static collections that every getter shares. Animated GIFs go to one
 * GifThread per URL, kept in the activity's storage map. loadAssets has to run before any load,
 * because the placeholders it fills are static fields.
 */
package net.seltera.dathkg_reborn.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.bitmap.Transform;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.FutureBuilder;
import com.squareup.picasso.Transformation;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.interfaces.ImageGetterStorage;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import unnamed.DelayedAction;
import unnamed.DelayedViewRedraw;
import unnamed.GifLoadCallback;
import unnamed.HideProgressRunnable;
import unnamed.ImageLoadTarget;
import unnamed.ImageSizeTask;
import unnamed.ImageTransform;
import unnamed.MediaType;
import unnamed.ProgressRunnable;
import unnamed.SetStatusRunnable;
import unnamed.WaitForTextThread;

public class DatImageGetter implements Html.ImageGetter {

	public static int maxWidth;

	public static Drawable PLACE_HOLDER;
	public static Drawable PREDL_PLACE_HOLDER;
	public static Drawable ERROR_PLACE_HOLDER;
	public static Drawable TOO_BIG_PLACE_HOLDER;
	public static Drawable GIF_PLACE_HOLDER;

	public static Bitmap VIDEO_ICON;
	public static Bitmap YOUTUBE_PLAY_ICON;
	public static Bitmap NICOVIDEO_PLAY_ICON;

	/**
	 * Per-getter progress figures keyed by URL, summed in onProgress to give the combined status;
	 * entries are removed when a load is cancelled.
	 */
	final Map<String, Long> totalBytes = new HashMap<String, Long>();
	final Map<String, Long> downloadedBytes = new HashMap<String, Long>();

	private final Activity activity;
	private final TextView textView;
	private final TextView hintTextView;
	/**
	 * Set only when the activity implements ImageGetterStorage; every null check on it selects a
	 * simpler path with no click tracking, Referer header or GIF threads.
	 */
	private ImageGetterStorage storage;

	private float zoomRatio;
	private int gifMaxAnimating;

	private final long autoLoadLimit;
	private final long no_load_limit;

	private int topicPage;
	private int itemPosition;

	/**
	 * Shared by all getters and written from progress callbacks, hence the synchronized wrappers;
	 * tooBigSizes keeps the largest byte count seen for an auto-load that was stopped.
	 */
	private static final Map<String, Long> tooBigSizes = Collections.synchronizedMap(new HashMap<String, Long>());
	private static final Set<String> knownTooBig = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * One pending redraw action per TextView, keyed by its hashCode.
	 */
	private static final Map<Integer, DelayedAction> reloadContainerTasks = new HashMap<Integer, DelayedAction>();

	public static Map<Integer, DelayedAction> getReloadContainerTasks () {
		return reloadContainerTasks;
	}

	public static Set<String> getKnownTooBig () {
		return knownTooBig;
	}

	/**
	 * Scales to a width of 80 dp in pixels and keeps the aspect ratio; at density 2 that is 160
	 * px, so a 200x100 image becomes 160x80.
	 */
	private static Drawable scaleToThumbnail(Context context, Drawable ret) {
		final Bitmap bm = ((BitmapDrawable) ret).getBitmap();
		final double ratio = (double) ret.getMinimumHeight() / (double) ret.getMinimumWidth();
		final int n = MiscUtils.dpToPx(context, 80);
		return new BitmapDrawable(Bitmap.createScaledBitmap(bm, n, (int) (ratio * n), true));
	}

	public static Bitmap getScaledBitmap(Context context, int resID) {
		Bitmap bm = ((BitmapDrawable) context.getResources().getDrawable(resID)).getBitmap();
		final double ratio = (double) bm.getHeight() / (double) bm.getWidth();
		final int n = MiscUtils.dpToPx(context, 80);
		return Bitmap.createScaledBitmap(bm, n, (int) (ratio * n), true);
	}

	/**
	 * Each asset is built only while its field is still null, so repeated calls cost nothing once
	 * everything is loaded.
	 */
	public static synchronized void loadAssets(Context context) {
		if (PLACE_HOLDER == null) {
			Log.i("LoadAssetsStart", String.valueOf(System.currentTimeMillis()));
			PLACE_HOLDER = scaleToThumbnail(context, context.getResources().getDrawable(
					R.drawable.ic_placeholder_hq));
		}
		if (PREDL_PLACE_HOLDER == null) {
			PREDL_PLACE_HOLDER = scaleToThumbnail(context, context.getResources().getDrawable(
					R.drawable.
					ic_download_hq));
		}
		if (ERROR_PLACE_HOLDER == null) {
			ERROR_PLACE_HOLDER = scaleToThumbnail(context, context.getResources().getDrawable(
					R.drawable.ic_error_hq));
		}
		if (TOO_BIG_PLACE_HOLDER == null) {
			TOO_BIG_PLACE_HOLDER = scaleToThumbnail(context, context.getResources().getDrawable(
					R.drawable.ic_toobig_hq));
		}
		if (GIF_PLACE_HOLDER == null) {
			GIF_PLACE_HOLDER = scaleToThumbnail(context, context.getResources().getDrawable(
					R.drawable.
					ic_gif_hq));
		}

		if (VIDEO_ICON == null) {
			VIDEO_ICON = getScaledBitmap(context, R.drawable.ic_action_video_dark);
		}
		if (YOUTUBE_PLAY_ICON == null) {
			YOUTUBE_PLAY_ICON = getScaledBitmap(context, R.drawable.ic_youtube_play);
		}
		if (NICOVIDEO_PLAY_ICON == null) {
			NICOVIDEO_PLAY_ICON = getScaledBitmap(context, R.drawable.ic_nico_play);
			Log.i("LoadAssetsFinish", String.valueOf(System.currentTimeMillis()));
		}
	}

	public static MediaType getImageType(String source) {
		MediaType mediaType;

		// Order matters: the two video-thumbnail prefixes come first, and "/icons/" must come
		// before the general "/" test, or avatars would be classed as faces; a local path ending
		// in .gif is still a face.
		if (source.startsWith("http://tn-skr2.smilevideo.jp/")) {
			mediaType = MediaType.NICOVIDEO;
		} else if (source.startsWith("http://img.youtube.com/vi/")) {
			mediaType = MediaType.YOUTUBE;
		} else if (source.startsWith("/icons/")) {
			mediaType = MediaType.MEMBER_AVATAR;
		} else if (source.startsWith("/")) {
			mediaType = MediaType.FACE;
		} else if (source.endsWith(".gif")) {
			mediaType = MediaType.GIF;
		} else {
			mediaType = MediaType.NOT_MOVIE;
		}
		return mediaType;
	}

	/**
	 * These static accessors give helper classes such as ImageLoadTarget and the callbacks read
	 * access to a getter's private state.
	 */
	public static long getAutoLoadLimit (DatImageGetter getter) {
		return getter.autoLoadLimit;
	}

	public static Drawable labelWithSize (DatImageGetter getter, Drawable drawable, long size) {
		return getter.drawSizeLabel(drawable, size);
	}

	public static void startDownload (DatImageGetter getter, ImageLoadTarget image) {
		getter.loadWithProgress(image);
	}

	public static long getNoLoadLimit (DatImageGetter getter) {
		return getter.no_load_limit;
	}

	public static ImageGetterStorage getStorage (DatImageGetter getter) {
		return getter.storage;
	}

	public static Activity getActivity (DatImageGetter getter) {
		return getter.activity;
	}

	public static TextView getTextView (DatImageGetter getter) {
		return getter.textView;
	}

	public static TextView getHintTextView (DatImageGetter getter) {
		return getter.hintTextView;
	}

	public static Map getContainerTasks () {
		return reloadContainerTasks;
	}

	public static int getTopicPage (DatImageGetter getter) {
		return getter.topicPage;
	}

	public static int getItemPosition (DatImageGetter getter) {
		return getter.itemPosition;
	}

	public static int getGifMaxAnimating (DatImageGetter getter) {
		return getter.gifMaxAnimating;
	}

	public static Map<String, Long> getTooBigSizes () {
		return tooBigSizes;
	}

	public static float getZoomRatio (DatImageGetter getter) {
		return getter.zoomRatio;
	}

	public static Set getTooBigUrlSet () {
		return knownTooBig;
	}

	public DatImageGetter(Activity activity, TextView textView, TextView hintTextView) {
		super();
		this.activity = activity;
		if (activity instanceof ImageGetterStorage) {
			storage = (ImageGetterStorage) activity;
		}
		this.textView = textView;
		this.hintTextView = hintTextView;
		zoomRatio = MainActivity.getSP(activity).getFloat("load_image_zoom_ratio", 0F);
		gifMaxAnimating = MainActivity.getSP(activity).getInt("load_image_gif_max_animating", 50);
		// A zero or negative preference falls back to the square root of pixels per dp; at density
		// 4 that gives a zoom of 2.
		if (zoomRatio <= 0) {
			zoomRatio = (float) Math.sqrt(MiscUtils.dpToPx(activity, 1));
		}
		// Preferences are in KiB; the defaults give 30 × 1024 = 30720 bytes for auto-load and
		// 20000 × 1024 = 20480000 bytes for the no-load cutoff.
		autoLoadLimit = MainActivity.getSP(activity).getInt("load_image_auto_load_lt", 30) * 1024L;
		no_load_limit = MainActivity.getSP(activity).getInt("load_image_no_load_gt",
				20000) * 1024L;
	}

	public static void delayedContainerReload(Activity activity, TextView txt, long delay,
			boolean resizeImages) {
		final DelayedAction currentAction = getReloadContainerTasks().get(txt.hashCode());
		// Because && binds tighter than ||, a new action starts when there is none, when the old
		// one has finished, or when a resize is asked for while a plain redraw is running; a plain
		// redraw request never replaces a running action.
		if (currentAction == null || !currentAction.isAlive() || resizeImages
				&& currentAction instanceof DelayedViewRedraw) {
			final DelayedAction newAction = resizeImages ? new WaitForTextThread(activity, txt, delay)
					: new DelayedViewRedraw(activity, txt, delay);
			getReloadContainerTasks().put(txt.hashCode(), newAction);
			newAction.start();
		}
	}

	/**
	 * Returns false unless the activity is a ViewTopicActivity whose fragment at that position
	 * exists and has an adapter.
	 */
	public static boolean isCopyMode(Activity activity, int fragmentPosition) {
		boolean isInCopyMode = false;

		if (activity instanceof ViewTopicActivity) {
			ViewTopicPageFragment fragment = ((ViewTopicActivity) activity).getVTPFrag(fragmentPosition);
			if (fragment != null && fragment.getmAdapter() != null) {
				isInCopyMode = fragment.getmAdapter().isCopyMode();
			}
		}

		return isInCopyMode;
	}

	public DatImageGetter setTopicPage(int position) {
		topicPage = position;
		return this;
	}

	/**
	 * Every GIF thread is flushed with the current topicPage, so setTopicPage should come first
	 * when both are set; the lock on the thread map keeps other code from changing it during the
	 * loop.
	 */
	public DatImageGetter setItemPosition(int position) {
		itemPosition = position;
		if (storage != null) {
			synchronized (storage.getGifThreads()) {
				for (Map.Entry<String, GifThread> pair : storage.getGifThreads().entrySet()) {
					GifThread thread = pair.getValue();
					thread.flush(topicPage, itemPosition);
				}
			}
		}
		return this;
	}

	/**
	 * The returned wrapper is empty at first and the chosen loader fills it later, so Html can lay
	 * the text out without waiting for any download.
	 */
	@Override
	public Drawable getDrawable(String source) {

		final UrlImageDownloader urlDrawable = new UrlImageDownloader(this,
				activity.getResources());
		// An existing GIF thread for this source only gets the new drawable registered, with the
		// last argument true once more threads exist than gifMaxAnimating.
		if (storage != null && storage.getGifThreads().containsKey(source)) {
			storage.getGifThreads().get(source)
					.registerUpdate(textView, urlDrawable, topicPage, itemPosition,
							storage.getGifThreads().size() > gifMaxAnimating);

		} else {
			ImageLoadTarget image = new ImageLoadTarget(this, urlDrawable, source);
			if (image.getImageType() == MediaType.FACE) {
				loadFaceAsset(image);
			} else if (image.getImageType() == MediaType.MEMBER_AVATAR) {
				loadAssetImage(image);
			} else if (image.getImageType() == MediaType.YOUTUBE
					|| image.getImageType() == MediaType.NICOVIDEO) {
				loadVideoThumbnail(image);
			} else {
				loadPhoto(image);
			}
		}
		return urlDrawable;
	}

	private void loadVideoThumbnail(final ImageLoadTarget image) {
		image.onPrepareLoad(DatImageGetter.PLACE_HOLDER);
		if (storage != null) {
			// video thumbnails are always loaded
			storage.getClickedLoadImageURLs().add(ImageLoadTarget.getUrl(image));
			Ion.with(activity).load(ImageLoadTarget.getUrl(image))
					.userAgent(MiscUtils.getUserAgent()).addHeader("Referer", storage.getURL())
					.withBitmap().asBitmap().setCallback(image);
		} else {
			Ion.with(activity).load(ImageLoadTarget.getUrl(image)).userAgent(MiscUtils.getUserAgent())
					.asBitmap().setCallback(image);
		}
	}

	private void loadAssetImage(final ImageLoadTarget image) {
		final int faceSize = MiscUtils.dpToPx(activity, 16);
		// Avatar assets are read from the app's assets folder and resized to a 16 dp square.
		Ion.with(activity).load("file:///android_asset".concat(ImageLoadTarget.getUrl(image))).withBitmap()
				.resize(faceSize, faceSize).asBitmap().setCallback(image);
	}

	private void loadFaceAsset(final ImageLoadTarget image) {
		final Builders.Any.B req = Ion.with(activity).load(
				"file:///android_asset".concat(ImageLoadTarget.getUrl(image).toLowerCase().replace("_", "")));
		// Faces are animated only with storage present, outside copy mode and with the icon-GIF
		// preference on, which defaults to off; otherwise a still bitmap is loaded.
		if (storage != null && !isCopyMode(activity, topicPage)
				&& MainActivity.getSP(activity).getBoolean("load_image_animate_icon_gif", false)) {
			req.asByteArray().setCallback(new GifLoadCallback(this, image).setIsIcon(true));
		} else {
			req.asBitmap().setCallback(image);
		}
	}

	private void loadPhoto(final ImageLoadTarget image) {
		boolean autoLoad = false;
		// With storage, autoLoad stays false; auto-loading works through the clicked set instead,
		// which the test below then finds.
		if (storage != null) {
			if (MiscUtils.shouldAutoLoadPhotos(activity) || storage.shouldLoadAllImages()) {
				storage.getClickedLoadImageURLs().add(ImageLoadTarget.getUrl(image));
			}
		} else if (activity != null) {
			autoLoad = MiscUtils.shouldAutoLoadPhotos(activity);
		}

		if (autoLoad
				|| storage != null && storage.getClickedLoadImageURLs().contains(ImageLoadTarget.getUrl(image))) {
			image.onPrepareLoad(PLACE_HOLDER);
			loadWithProgress(image);
		} else {
			loadPreview(image);
		}
	}

	private Drawable drawSizeLabel(Drawable ret, long size) {
		final String label = DatStringUtils.readableFileSize(size);
		final Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(MiscUtils.dpToPx(activity, 16));
		textPaint.setColor(Color.WHITE);
		textPaint.setShadowLayer(2F, 2F, 2F, Color.BLACK);

		// The label is drawn on a mutable ARGB_8888 copy, 8 dp from the left and bottom edges, so
		// the shared placeholder bitmap is left untouched; a failed copy returns null.
		Bitmap bmp = ((BitmapDrawable) ret).getBitmap().copy(Config.ARGB_8888, true);
		if (bmp != null) {
			Canvas canvas = new Canvas(bmp);
			canvas.drawText(label, MiscUtils.dpToPx(activity, 8), bmp.getHeight()
					- MiscUtils.dpToPx(activity, 8), textPaint);
			ret = new BitmapDrawable(bmp);
		} else {
			ret = null;
		}
		return ret;
	}

	private void loadPreview(final ImageLoadTarget image) {
		final Drawable stub = image.getImageType() == MediaType.GIF ? DatImageGetter.GIF_PLACE_HOLDER
				: DatImageGetter.PREDL_PLACE_HOLDER;
		image.onPrepareLoad(stub);

		// The ImageSizeTask runs on the shared thread pool and only while this preference is on,
		// which it is by default.
		if (MainActivity.getSP(activity).getBoolean("load_image_preview_size", true)) {
			final ImageSizeTask task = new ImageSizeTask(this, image);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { });
		}
	}

	private void loadWithProgress(final ImageLoadTarget image) {
		// A URL already known to be too large shows the too-big placeholder with no network
		// request.
		if (knownTooBig.contains(ImageLoadTarget.getUrl(image))) {
			image.onBitmapFailed(TOO_BIG_PLACE_HOLDER);
		} else {
			final ImageDownloadProgressCallback cb = new ImageDownloadProgressCallback(
					this, image);
			final Builders.Any.B req = Ion.with(activity).load(ImageLoadTarget.getRequestUrl(image))
					.userAgent(MiscUtils.getUserAgent());
			// The request is grouped both by URL and by the TextView, so cancelAll with either key
			// stops it, as the progress callback does.
			FutureBuilder fres = (storage != null ? req.addHeader("Referer", storage.getURL()) : req)
					.progress(cb).group(ImageLoadTarget.getUrl(image)).group(textView);
			if (storage != null && image.getImageType() == MediaType.GIF && !isCopyMode(activity, topicPage)
					&& MainActivity.getSP(activity).getBoolean("load_image_animate_gif", true)) {
				// Under the map's lock, a GIF thread is created and started only if the URL has
				// none, so each URL has at most one.
				synchronized (storage.getGifThreads()) {
					GifThread currentDownloadingThread = storage.getGifThreads().get(ImageLoadTarget.getUrl(image));
					if (currentDownloadingThread == null) {
						currentDownloadingThread = new GifThread(activity);
						storage.getGifThreads().put(ImageLoadTarget.getUrl(image), currentDownloadingThread);
						currentDownloadingThread.start();
					}
				}
				fres.asByteArray().setCallback(new GifLoadCallback(this, image));
			} else {
				fres.withBitmap().transform(new ImageTransform(this, null)).asBitmap().setCallback(image);
			}
		}
	}

	public static class IconTransformation implements Transform, Transformation
	{

		private final Context context;

		public IconTransformation(final Context context)
		{
			this.context = context;
		}

		@Override
		public Bitmap transform(Bitmap bitmap)
		{
			// Scales the width by screen density, so a 16 px icon at density 2 becomes 32 px wide
			// with the height kept in proportion; the old bitmap is recycled only when a new one
			// was created.
			final int desiredWidth = MiscUtils.dpToPx(this.context, bitmap.getWidth());
			if (desiredWidth != 0)
			{
				final int desiredHeight = (int) (Double.valueOf(bitmap.getHeight()) / bitmap.getWidth() * desiredWidth);
				final Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
				if (resizedBitmap != bitmap)
				{
					bitmap.recycle();
				}
				bitmap = resizedBitmap;
			}
			return bitmap;
		}

		@Override
		public String key()
		{
			return "IconTransformation desiredWidth";
		}
	}

	public static class ImageDownloadProgressCallback implements ProgressCallback
	{

		private final ImageLoadTarget image;
		public final DatImageGetter owner;

		public static ImageLoadTarget getImage(final ImageDownloadProgressCallback callback)
		{
			return callback.image;
		}

		public ImageDownloadProgressCallback(final DatImageGetter owner, final ImageLoadTarget target)
		{
			this.owner = owner;
			this.image = target;
		}

		@Override
		public void onProgress(final long downloaded, final long total)
		{
			// A TextView with no parent is no longer shown, so every request grouped on it is
			// cancelled and this URL's figures are dropped.
			if (DatImageGetter.getTextView(this.owner).getParent() == null)
			{
				Ion.getDefault(DatImageGetter.getActivity(this.owner)).cancelAll(DatImageGetter.getTextView(this.owner));
				this.owner.totalBytes.remove(ImageLoadTarget.getUrl(this.image));
				this.owner.downloadedBytes.remove(ImageLoadTarget.getUrl(this.image));
			}
			else
			{
				// A limit of 0 or less turns the no-load cutoff off; past it, the URL is added to
				// the shared too-big set for good.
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
					// With the default limit of 30720 bytes, a 51200-byte total stops a load only
					// when the URL is in the small-load set and was never clicked; it then moves
					// to the auto-load-too-big set, its GIF thread is stopped, and the return
					// skips the status update.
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

					// Sums over every URL this getter is tracking; for example, 512 of 1024 and
					// 1024 of 2048 bytes give 1536/3072, and the status hides once the downloaded
					// sum reaches the total.
					long totalDownloadedBytes = 0, totalTotalBytes = 0;
					for (final Long bytes : this.owner.downloadedBytes.values())
					{
						totalDownloadedBytes += bytes;
					}
					for (final Long bytes : this.owner.totalBytes.values())
					{
						totalTotalBytes += bytes;
					}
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

	/**
	 * Held by the text span in place of the image; it draws nothing until its drawable field is
	 * set, and whatever is assigned later shows on the next redraw.
	 */
	public static class UrlImageDownloader extends BitmapDrawable
	{

		public Drawable drawable;
		final DatImageGetter owner;

		public UrlImageDownloader(final DatImageGetter owner, final Resources res)
		{
			super(res);
			this.owner = owner;
		}

		@Override
		public void draw(final Canvas canvas)
		{
			if (this.drawable != null)
			{
				this.drawable.draw(canvas);
			}
		}
	}
}
