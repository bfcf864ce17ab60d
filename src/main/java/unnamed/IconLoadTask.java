/*
 * Finds icon BBCodes in the reply text on a background thread and downloads each matching icon's
 * image with Ion. It scales the image and publishes an ImageSpan with the code's start and end
 * offsets. onProgressUpdate, on the UI thread, gives each span to ReplyFragment.addSpanIfAbsent so
 * the image is laid over the code. The text is snapshotted once, so offsets refer to the text as
 * it was when the task began. At most 25 matches are handled per run.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.style.ImageSpan;

import com.koushikdutta.ion.Ion;

import java.util.concurrent.ExecutionException;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.interfaces.HKGIcon;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public class IconLoadTask extends AsyncTask<Void, Object, Void> {

	final ReplyFragment fragment;
	final Editable editable;

	public IconLoadTask(ReplyFragment fragment, Editable editable) {
		this.fragment = fragment;
		this.editable = editable;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		String text;
		try {
			// A String snapshot is searched instead of the live Editable; if toString throws, the
			// task ends without publishing any span.
			text = editable.toString();
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
		int count = 0;
		for (final HKGIcon icon : ReplyFragment.allIcons(ReplyFragment.getHostActivity(fragment))) {
			// Every occurrence of every icon's code is visited; each search resumes one character
			// past the previous hit.
			for (int index = text.indexOf(icon.getBBCode()); index >= 0; index = text.indexOf(icon.getBBCode(), index + 1)) {
				// count is raised before the test, so matches 0 to 24 are handled and the 26th
				// ends the task; an occurrence whose download fails still uses a slot.
				if (count++ >= 25) {
					return null;
				}
				BitmapDrawable drawable;
				try {
					// get() blocks this worker thread until the download completes. An
					// InterruptedException or ExecutionException skips only this occurrence.
					drawable = (BitmapDrawable) Drawable.createFromStream(Ion.with(ReplyFragment.getHostActivity(fragment)).load(icon.getURL()).asInputStream().get(), null);
				} catch (InterruptedException | ExecutionException e) {
					e.printStackTrace();
					continue;
				}
				if (drawable != null && drawable.getBitmap() != null) {

					// Set max display width/height to 100dp
					final int targetMaxWidth = MiscUtils.dpToPx(ReplyFragment.getHostActivity(fragment), 100);
					// 1. Treat raw width/height as dp and convert to px
					int displayWidth = MiscUtils.dpToPx(ReplyFragment.getHostActivity(fragment), drawable.getBitmap().getWidth());
					// Bitmap pixel sizes are fed to dpToPx as if they were dp, so icons grow with
					// screen density before the 100dp cap is applied.
					int displayHeight = MiscUtils.dpToPx(ReplyFragment.getHostActivity(fragment), drawable.getBitmap().getHeight());

					// 2. If width exceed target width, scale down to target
					// width keep aspect ratio
					if (displayWidth > targetMaxWidth) {
						// Example: a 300x120 display size against a 200 cap gives a height of 120
						// * (200/300) = 80; the compound assignment truncates back to int. The
						// width becomes 200.
						displayHeight *= (float) targetMaxWidth / displayWidth;
						displayWidth = targetMaxWidth;
					}
					// 3. If starting height exceed target height, scale down to
					// target
					// height keep aspect ratio
					if (displayHeight > targetMaxWidth) {
						// Checked after the width pass, so tall images are capped too: 100x400
						// against 200 becomes 50x200.
						displayWidth *= (float) targetMaxWidth / displayHeight;
						displayHeight = targetMaxWidth;
					}

					// 4. Set icon bounds
					drawable.setBounds(0, 0, displayWidth, displayHeight);

					// Values travel as Object in a fixed order: the span, then the code's start
					// and end offsets. onProgressUpdate casts them back in that order.
					publishProgress(new ImageSpan(drawable), index, index + icon.getBBCode().length());
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		try {
			// A failed cast or span insertion is logged and only that span is dropped, so later
			// spans still arrive.
			ReplyFragment.addSpanIfAbsent(fragment, editable, (ImageSpan) values[0], (int) values[1], (int) values[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onProgressUpdate(values);
	}
}
