/*
 * Measures the reply text off the UI thread with DatStringUtils.escapedBig5BytesLength and shows
 * the result against a limit in the fragment's charCount view. doInBackground returns the length,
 * or -1 if measuring throws. onPostExecute runs on the UI thread and writes "count / max", then
 * colours the counter by whether the limit is passed.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.Editable;

import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

public class CharCountTask extends AsyncTask<Void, Void, Integer> {

	final ReplyFragment fragment;
	final Editable editable;
	final int maxCount;

	public CharCountTask(ReplyFragment fragment, Editable editable, int maxCount) {
		this.fragment = fragment;
		this.editable = editable;
		this.maxCount = maxCount;
	}

	@Override
	protected Integer doInBackground(final Void... params) {
		// -1 marks a failed measurement, and onPostExecute then leaves the counter untouched.
		int bytes = -1;
		try {
			bytes = DatStringUtils.escapedBig5BytesLength(editable.toString());
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	@Override
	protected void onPostExecute(final Integer count) {
		if (count != -1) {
			fragment.charCount.setText(String.format("%s / %s", count, maxCount));
			// Reaching the limit exactly still counts as within it: 100 / 100 keeps the normal
			// colour, while 101 / 100 turns negative.
			if (count > maxCount) {
				fragment.charCount.setTextColor(DatColorTheme.getColor(ReplyFragment.getHostActivity(fragment), DatColorType.NEGATIVE_COLOR));
			} else {
				fragment.charCount.setTextColor(DatColorTheme.whiteThemeColor(ReplyFragment.getHostActivity(fragment), 2131493235));
			}
		}
	}
}
