/*
 * Decodes the image passed as bytes in the intent extra "bitmap" on a background thread. Back on
 * the UI thread, it hands the image to the PhotoFragment for the intent's "page" index, which is 0
 * when absent. When the intent has a "top" extra, it also puts the bitmap into the activity's
 * animation view and schedules the enter animation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.PhotoActivity;
import net.seltera.dathkg_reborn.fragments.PhotoFragment;

public class PhotoBitmapLoadTask extends AsyncTask<Void, Void, Bitmap>
{
	final PhotoActivity activity;
	
	public PhotoBitmapLoadTask(PhotoActivity photoActivity)
	{
		activity = photoActivity;
	}
	
	@Override
	protected Bitmap doInBackground(Void... params)
	{
		return decodeIntentBitmap(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result)
	{
		showBitmap(result);
	}
	
	protected Bitmap decodeIntentBitmap(Void... params)
	{
		final byte[] bis = activity.getIntent().getByteArrayExtra("bitmap");
		// BitmapFactory returns null for bytes it cannot decode, and that null is passed on to
		// showBitmap.
		return BitmapFactory.decodeByteArray(bis, 0, bis.length);
	}
	
	protected void showBitmap(Bitmap result)
	{
		((PhotoFragment) PhotoActivity.getPagerAdapterOf(activity).getItem(activity.getIntent().getIntExtra("page", 0))).initAnimationAndLoadImage(result);
		if (activity.getIntent().hasExtra("top"))
		{
			activity.animateImageView.setImageBitmap(result);
			PhotoActivity.scheduleEnterAnimationOf(activity);
		}
	}
}
