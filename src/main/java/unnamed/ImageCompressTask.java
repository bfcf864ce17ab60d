/*
 * Shrinks the reply's photo in the background. It reads the photo's size, decodes with subsampling
 * toward the target from ReplyFragment.computeScaledSize, scales to exactly that target and writes
 * a JPEG that becomes the fragment's pending image. onPostExecute then checks the flags
 * ImageShareHandler shares with its dialog callbacks. It either attaches the image at once or
 * shows a size summary and a reloaded preview.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils.FilePath;

class ImageCompressTask extends AsyncTask<Void, Integer, Boolean> {

	final ImageShareHandler	shareHandler;
	/**
	 * Original size and computed target, kept for the summary text in onPostExecute; targetSize[0]
	 * is the width and targetSize[1] the height.
	 */
	int						height;
	int						width;
	int[]					targetSize;

	ImageCompressTask(ImageShareHandler imageShareHandler) {
		super();
		shareHandler = imageShareHandler;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Uri.fromFile(ReplyFragment.getPhotoFile(shareHandler.fragment)).getPath(), options);
		height = options.outHeight;
		width = options.outWidth;
		targetSize = ReplyFragment.computeScaledSize(shareHandler.fragment, width, height);

		// largest sample size that still keeps the decoded image at least as big as the target size
		options = new BitmapFactory.Options();
		// Example: a 4000x3000 photo with a 1000x750 target ends at 4, since 4000/5 = 800 is below
		// 1000. A target bigger than the photo leaves the count at 0, which means a full-size
		// decode.
		while (width / (options.inSampleSize + 1) >= targetSize[0] && height / (options.inSampleSize + 1) >= targetSize[1]) {
			options.inSampleSize++;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(Uri.fromFile(ReplyFragment.getPhotoFile(shareHandler.fragment)).getPath(), options);
		// An undecodable photo clears the pending file, so the original gets uploaded instead.
		if (bitmap == null) {
			ReplyFragment.setPendingImageFile(shareHandler.fragment, null);
			return false;
		}
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetSize[0], targetSize[1], true);
		// createScaledBitmap may return the source itself when the sizes already match, so the
		// source is recycled only when it is a distinct bitmap.
		if (bitmap != scaledBitmap) {
			bitmap.recycle();
		}

		File dir = new File(new FilePath(Environment.getExternalStorageDirectory().getAbsolutePath()).join(shareHandler.fragment.getString(R.string.storage_dir)).join("share-tmp").getPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}

		ReplyFragment.setPendingImageFile(shareHandler.fragment, new File(dir, "temp.jpg"));

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(ReplyFragment.getPendingImageFile(shareHandler.fragment));
			scaledBitmap.compress(Bitmap.CompressFormat.JPEG, MainActivity.getSP(ReplyFragment.getHostActivity(shareHandler.fragment)).getInt("camera_jpeg_quality", 95), out);
			out.flush();
			out.close();
			return true;
		} catch (Exception e) {
			// A write failure clears the pending file, so attachImage falls back to the original
			// photo rather than a partial JPEG.
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			e.printStackTrace();
			ReplyFragment.setPendingImageFile(shareHandler.fragment, null);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean succeeded) {
		if (!shareHandler.cancelled) {
			// A progress dialog that is up while sendWhenReady is false means the user cancelled
			// the wait, so the dialog is just closed.
			if ((shareHandler.progressDialog != null) && (!shareHandler.sendWhenReady)) {
				shareHandler.progressDialog.dismiss();
				shareHandler.progressDialog = null;
			} else {
				if (shareHandler.progressDialog != null) {
					shareHandler.progressDialog.dismiss();
					shareHandler.progressDialog = null;
				}
				if (shareHandler.sendWhenReady) {
					shareHandler.attachImage();
				} else {
					if (shareHandler.statusText != null) {
						// Arguments in order: original width, height and file size, target width
						// and height, JPEG quality, then the compressed size or a failure note.
						shareHandler.statusText.setText(MessageFormat.format(shareHandler.fragment.getString(R.string.image_description), width, height, DatStringUtils.readableFileSize(ReplyFragment.getPhotoFile(shareHandler.fragment).length()), targetSize[0], targetSize[1], MainActivity.getSP(ReplyFragment.getHostActivity(shareHandler.fragment)).getInt("camera_jpeg_quality", 95), succeeded ? DatStringUtils.readableFileSize(ReplyFragment.getPendingImageFile(shareHandler.fragment).length()) : shareHandler.fragment.getString(R.string.description_compression_failed)));
					}
					shareHandler.compressed = true;
					// The output path never changes between runs, so both Ion caches are cleared
					// before the preview reloads.
					Ion.getDefault(ReplyFragment.getHostActivity(shareHandler.fragment)).getCache().clear();
					Ion.getDefault(ReplyFragment.getHostActivity(shareHandler.fragment)).getBitmapCache().clear();
					// Falls back to the original photo when no pending file exists.
					Ion.with(shareHandler.imageView).crossfade(true).smartSize(true).load(Uri.fromFile(ReplyFragment.getPendingImageFile(shareHandler.fragment) != null ? ReplyFragment.getPendingImageFile(shareHandler.fragment) : ReplyFragment.getPhotoFile(shareHandler.fragment)).getPath()).setCallback(new CompressedPreviewLoadCallback(this));
				}
			}
		}
	}
}
