/*
 * Receives a bitmap either as a FutureCallback result or as a Picasso Target, and routes both into
 * the same path. The constructor picks the media type from the URL and works out the URL to
 * request. A success starts a BitmapDecorateTask. A failure installs a placeholder drawable in the
 * downloader and schedules a container reload.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.koushikdutta.async.future.FutureCallback;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.handlers.DatImageGetter.UrlImageDownloader;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public class ImageLoadTarget implements FutureCallback<Bitmap>, Target {

	final DatImageGetter imageGetter;

	MediaType imageType;

	final UrlImageDownloader downloader;

	private String url;

	private String requestUrl;

	public static String getUrl(ImageLoadTarget instance) {
		return instance.url;
	}

	public static String getRequestUrl(ImageLoadTarget instance) {
		return instance.requestUrl;
	}

	@Override
	public void onCompleted(Exception e, Bitmap result) {
		this.deliver(e, result);
	}

	public ImageLoadTarget(DatImageGetter imageGetter,
			UrlImageDownloader urlImageDownloader, String url) {
		this.imageGetter = imageGetter;
		this.imageType = MediaType.NOT_MOVIE;
		this.downloader = urlImageDownloader;
		this.imageType = DatImageGetter.getImageType(url);
		if (this.imageType == MediaType.MEMBER_AVATAR) {
			// Member avatars are fetched as PNG, because String.replace turns every ".gif" in the
			// URL into ".png".
			this.url = url.replace(".gif", ".png");
		} else {
			this.url = url;
		}

		// URLs listed as auto-load-too-big get the current millisecond time appended, after "?"
		// when there is no query and after "&" otherwise, so each request has a distinct URL. Any
		// other URL is requested as is.
		if (DatImageGetter.getStorage(imageGetter) != null
				&& DatImageGetter.getStorage(imageGetter).getAutoLoadTooBigURLs().contains(url)) {
			if (Uri.parse(url).getEncodedQuery() == null) {
				this.requestUrl = url.concat(String.format("?%s",
						System.currentTimeMillis()));
			} else {
				this.requestUrl = url.concat(String.format("&%s",
						System.currentTimeMillis()));
			}
		} else {
			this.requestUrl = this.url;
		}
	}

	public MediaType getImageType() {
		return this.imageType;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onBitmapLoaded(Bitmap bitmap, LoadedFrom arg1) {
		// Runs on the thread-pool executor so that several decodes can proceed in parallel rather
		// than on AsyncTask's serial default.
		new BitmapDecorateTask(this, bitmap).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	@Override
	public void onBitmapFailed(Drawable arg0) {
		onPrepareLoad(arg0);
	}

	@Override
	public void onPrepareLoad(Drawable errorDrawable) {
		// A null drawable leaves the downloader untouched and schedules no reload.
		if (errorDrawable != null) {
			// Keeps the placeholder's aspect ratio at a width of 80 dp: a 40x30 minimum size gives
			// ratio 0.75, so if 80 dp is 160 px the bounds become 160x120.
			double ratio = ((double) errorDrawable.getMinimumHeight())
					/ errorDrawable.getMinimumWidth();
			int defaultWidth = MiscUtils.dpToPx(DatImageGetter.getActivity(this.imageGetter), 80);
			errorDrawable.setBounds(0, 0, defaultWidth,
					(int) (ratio * defaultWidth));
			this.downloader.setBounds(errorDrawable.getBounds());
			this.downloader.drawable = errorDrawable;
			DatImageGetter.delayedContainerReload(DatImageGetter.getActivity(this.imageGetter), DatImageGetter.getTextView(this.imageGetter),
					50L, true);
		}
	}

	public void deliver(Exception e, Bitmap bitmap) {
		// Any exception selects the shared error placeholder, and the bitmap is ignored.
		if (e != null) {
			onBitmapFailed(DatImageGetter.ERROR_PLACE_HOLDER);
		} else {
			onBitmapLoaded(bitmap, null);
		}
	}

}
