/*
 * Builds the new reply text on a background thread and writes it into the editor on the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.Editable;

import net.seltera.dathkg_reborn.fragments.IconsFragment;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

class IconInsertTask extends AsyncTask<Void, String, String> {
	final IconInsertCallback parent;
	final Editable text;
	final int repeatCount;
	/**
	 * Set in doInBackground and read in onPostExecute, which runs after it, to place the cursor
	 * right after the inserted icons.
	 */
	int cursorPos;

	IconInsertTask(IconInsertCallback parent, Editable text, int repeatCount) {
		this.parent = parent;
		this.text = text;
		this.repeatCount = repeatCount;
	}

	@Override
	protected String doInBackground(Void... params) {
		String originalText = text.toString();
		StringBuilder builder = new StringBuilder();
		// The stored selection must still fit the current text; an index past its end makes
		// substring throw.
		builder.append(originalText.substring(0, parent.selectionStart));
		builder.append(
				DatStringUtils.repeat(IconsFragment.getAdapter(parent.fragment).getItem(parent.iconIndex).getBBCode().concat(" "), repeatCount)
				);
		// Example: text "abcd", selection 1 to 3, code "X" repeated 2 times gives "a" + "X X "
		// (cursorPos 5) + "d" = "aX X d".
		cursorPos = builder.length();
		builder.append(originalText.substring(parent.selectionEnd, originalText.length()));
		return builder.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		parent.activity.getReplyFragment().contentEditText.setText(result);
		parent.activity.getReplyFragment().contentEditText.setSelection(cursorPos);
		super.onPostExecute(result);
	}

}
