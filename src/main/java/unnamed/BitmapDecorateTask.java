/*
 * Turns a loaded bitmap into a sized drawable for an image downloader, doing the work off the main
 * thread. The constructor reads the text view's width first. doInBackground may then paint a play
 * icon over video thumbnails, scales the result, clamps it to the shared DatImageGetter.maxWidth,
 * and stores the drawable and its bounds in the owner's downloader. onPostExecute schedules a
 * container reload 50 ms later, but only when that work returned true.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.utils.MiscUtils;

class BitmapDecorateTask extends AsyncTask {

	final ImageLoadTarget owner;
	final Bitmap bitmap;

	int containerWidth;

	BitmapDecorateTask(ImageLoadTarget owner, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
		// Read once when the task is built, before any background work runs.
		this.containerWidth = DatImageGetter.getTextView(this.owner.imageGetter).getWidth();
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return prepareBitmap((Void[]) arg0);
	}

	@Override
	protected void onPostExecute(Object arg0) {
		// AsyncTask runs this on the main thread with the Boolean that prepareBitmap returned.
		reloadContainer((Boolean) arg0);
	}

	protected Boolean prepareBitmap(Void... voids) {
		try {
			Bitmap dst = this.bitmap;

			// Draw a play icon over the center of video thumbnails
			if (owner.imageType != MediaType.NOT_MOVIE
					&& owner.imageType != MediaType.FACE
					&& owner.imageType != MediaType.MEMBER_AVATAR
					&& dst.getByteCount() >= 13000) {
				// Drawing happens on a mutable ARGB_8888 copy, so the bitmap handed to the task is
				// left as it was.
				Bitmap buffer = dst.copy(Bitmap.Config.ARGB_8888, true);
				Bitmap thumbnail;
				if (owner.imageType == MediaType.YOUTUBE) {
					thumbnail = DatImageGetter.YOUTUBE_PLAY_ICON;
				} else if (owner.imageType == MediaType.NICOVIDEO) {
					thumbnail = DatImageGetter.NICOVIDEO_PLAY_ICON;
				} else {
					thumbnail = DatImageGetter.VIDEO_ICON;
				}
				Canvas canvas = new Canvas(buffer);
				// The icon must fit in a square a third of the shorter side: a 300x200 buffer
				// gives 66.
				int maxSize = buffer.getWidth() > buffer.getHeight() ? buffer
						.getHeight() / 3 : buffer.getWidth() / 3;
				int scaledWidth = maxSize;
				int scaledHeight = maxSize;

				double prop = ((double) thumbnail.getWidth())
						/ thumbnail.getHeight();

				// Shrinks one side to keep the icon's aspect ratio: a 100x50 icon has prop 2, so
				// it becomes 66x33 and is drawn at (150-33, 100-16) = (117, 84).
				if (prop > 1) {
					scaledHeight = (int) (scaledHeight / prop);
				} else {
					scaledWidth = (int) (scaledWidth * prop);
				}
				final Bitmap scaledIcon = Bitmap.createScaledBitmap(thumbnail, scaledWidth,
						scaledHeight, true);
				canvas
						.drawBitmap(
								scaledIcon,
								(buffer.getWidth() / 2) - (scaledWidth / 2),
								(buffer.getHeight() / 2) - (scaledHeight / 2),
								null);
				// A size that already matches gives back the shared icon itself, which stays.
				if (scaledIcon != thumbnail) {
					scaledIcon.recycle();
				}
				// The decorated pixels are copied into dst so that the working buffer can be
				// recycled on the next line.
				dst = buffer.copy(Bitmap.Config.ARGB_8888, true);
				buffer.recycle();
			}

			Drawable drawable = new BitmapDrawable(DatImageGetter.getActivity(
					this.owner.imageGetter).getResources(), dst);
			int bitmapWidth = dst.getWidth();
			int bitmapHeight = dst.getHeight();

			// maxWidth is static state shared by every task, and here it only grows, to the widest
			// container seen so far.
			if (containerWidth > DatImageGetter.maxWidth) {
				DatImageGetter.maxWidth = containerWidth;
			}

			// YouTube, Nicovideo and face images are treated as dp and converted to pixels. Member
			// avatars keep their pixel size, and every other type is scaled by the getter's zoom
			// ratio.
			if (owner.imageType == MediaType.NICOVIDEO
					|| owner.imageType == MediaType.YOUTUBE
					|| owner.imageType == MediaType.FACE) {
				bitmapWidth = MiscUtils.dpToPx(DatImageGetter.getActivity(this.owner.imageGetter),
						bitmapWidth);
				bitmapHeight = MiscUtils.dpToPx(DatImageGetter.getActivity(this.owner.imageGetter),
						bitmapHeight);
			} else if (owner.imageType != MediaType.MEMBER_AVATAR){
				bitmapWidth = (int) (bitmapWidth * DatImageGetter.getZoomRatio(this.owner.imageGetter));
				bitmapHeight = (int) (bitmapHeight * DatImageGetter.getZoomRatio(this.owner.imageGetter));
			}

			// Caps the width and keeps the aspect ratio: with maxWidth 720, a 1440x900 image gives
			// ratio 0.5 and becomes 720x450.
			if (bitmapWidth > DatImageGetter.maxWidth) {
				float ratio = ((float) DatImageGetter.maxWidth) / bitmapWidth;
				bitmapWidth = DatImageGetter.maxWidth;
				bitmapHeight = (int) (bitmapHeight * ratio);
			}
			drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
			// The downloader takes the same bounds as the drawable it now holds.
			this.owner.downloader.setBounds(drawable.getBounds());
			this.owner.downloader.drawable = drawable;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	protected void reloadContainer(Boolean result) {
		if (result) {
			DatImageGetter.delayedContainerReload(
					DatImageGetter.getActivity(this.owner.imageGetter),
					DatImageGetter.getTextView(this.owner.imageGetter), 50L,
					true);
		}
	}

}
