/*
 * Validates a dialog's title as it is typed. After each change it sums the Big5 byte length of
 * each character and marks characters that have no length in a highlight colour. It then updates
 * the counter text and enables or disables the dialog's positive button. The title passes only
 * when every character has a length and the total is at most 50. Finally the editable is handed to
 * ReplyFragment.scheduleEditableUpdate.
 */
package unnamed;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

public class TitleLengthWatcher implements TextWatcher {

	final ReplyFragment fragment;
	final MaterialDialog dialog;
	final TextView counterView;

	public TitleLengthWatcher(ReplyFragment fragment, MaterialDialog dialog, TextView view) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.counterView = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable editable) {
		final char[] input = editable.toString().toCharArray();
		int count = 0;
		boolean foreignChar = false;
		for (int pos = 0; pos < input.length; ++pos) {
			final int len = DatStringUtils.unescapedCharBig5BytesLength(input[pos]);
			// -1 marks a character with no length. It is coloured and kept out of the total, and a
			// single one disables the positive button.
			if (len == -1) {
				foreignChar = true;
				// The span covers just this character, from pos to pos + 1.
				editable.setSpan(new ForegroundColorSpan(DatColorTheme.getColor(ReplyFragment.getHostActivity(fragment), DatColorType.TITLE_INDICATOR_LINE_COLOR)), pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				continue;
			}
			count += len;
		}
		if (!foreignChar) {
			// Example: 20 two-byte characters total 40, shown as "40/50" with the button enabled;
			// 26 such characters total 52, so the button is disabled and a resource message
			// replaces the counter.
			if (count <= 50) {
				dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
				counterView.setText(String.format("%s/%s", count, 50));
			} else {
				dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
				counterView.setText(2131165742);
			}
		} else {
			dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
			counterView.setText(2131165739);
		}
		// Reached on every branch after the checks, so the scheduled update sees the text with its
		// new colour spans.
		ReplyFragment.scheduleEditableUpdate(fragment, editable);
	}
}
