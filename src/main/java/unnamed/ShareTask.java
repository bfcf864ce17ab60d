/*
 * Copies the image shown by a PhotoFragment into a share-tmp folder on external storage on a
 * background thread, then offers that file with an ACTION_SEND intent on the main thread. The
 * activity is taken from the fragment once, at construction, and the image URL is read in
 * doInBackground. A null result from doInBackground is the only failure signal that onPostExecute
 * checks.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.koushikdutta.ion.Ion;

import java.io.File;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.PhotoActivity;
import net.seltera.dathkg_reborn.fragments.PhotoFragment;
import net.seltera.dathkg_reborn.utils.MiscUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils.FilePath;

/**
 * Saves the fragment's image (from Ion's cache, or downloaded again) under the storage folder's
 * share-tmp directory and offers the file to other apps with ACTION_SEND. Clears the activity's
 * preparingShare when done, whatever the outcome.
 */
public class ShareTask extends AsyncTask<Void, Void, File> {

	final PhotoFragment fragment;
	final PhotoActivity activity;

	public ShareTask(PhotoFragment fragment) {
		this.fragment = fragment;
		this.activity = PhotoFragment.getPhotoActivity(fragment);
	}

	@Override
	protected File doInBackground(Void... params) {
		try {
			// The path is the external storage root, then the app's storage_dir string, then
			// share-tmp. The result of mkdirs is not checked, so a folder that can't be made shows
			// up as the write's exception.
			File dir = new File(new FilePath(Environment.getExternalStorageDirectory().getAbsolutePath()).join(activity.getString(R.string.storage_dir)).join("share-tmp").getPath());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			String imageUrl = PhotoFragment.getImageUrl(fragment);
			// get() blocks this background thread until Ion's write ends. The file is named after
			// the URL's last path segment, so sharing the same image twice writes the same file.
			return Ion.with(activity).load(imageUrl)
					.userAgent(MiscUtils.getUserAgent())
					.addHeader("Referer", activity.getReferer())
					.write(new File(dir, Uri.parse(imageUrl).getLastPathSegment())).get();
		} catch (Exception e) {
			// Any failure, including an interrupted get, ends as null, which onPostExecute reports
			// with a toast.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		// Cleared before the null check, so both outcomes reset it.
		activity.preparingShare = false;
		if (file == null) {
			Toast.makeText(activity, R.string.img_load_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		sendIntent.setType("image/*");
		activity.startActivity(sendIntent);
	}
}
