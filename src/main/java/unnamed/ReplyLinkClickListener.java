/*
 * On click, scans the reply body for whitespace-separated words that are complete web URLs and
 * builds a copy of the text with each one wrapped in the URL action's start and end tags. If none
 * are found, it falls back to inserting URL formatting at the cursor. Otherwise it shows a
 * two-item dialog whose UrlChoiceListener either formats at the saved selection or replaces the
 * body with the rewritten text.
 */
package unnamed;

import android.util.Patterns;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.MessageFormat;
import java.util.regex.Matcher;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class ReplyLinkClickListener implements View.OnClickListener {

	final ReplyFragment fragment;

	public ReplyLinkClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		final StringBuilder text = new StringBuilder();
		final String[] lines = fragment.contentEditText.getText().toString().split("\\n");
		int count = 0;
		for (final String line : lines) {
			final StringBuilder lineBuilder = new StringBuilder();
			for (final String inst : line.split("\\s")) {
				// Only words beginning with http, in any letter case, are tested against
				// Patterns.WEB_URL. Others are copied unchanged, followed by a space.
				if (!inst.toLowerCase().startsWith("http")) {
					lineBuilder.append(inst).append(" ");
					continue;
				}
				final Matcher matcher = Patterns.WEB_URL.matcher(inst);
				// A word is wrapped only when the first match equals the whole word, so a URL with
				// extra characters attached is copied as is.
				if (matcher.find() && inst.equals(matcher.group())) {
					final String addIn = ReplyFragment.EditAction.URL.getStartTag() + inst + ReplyFragment.EditAction.URL.getEndTag();
					lineBuilder.append(addIn);
					++count;
				} else {
					lineBuilder.append(inst);
				}
				lineBuilder.append(" ");
			}
			// Each whitespace character between words becomes one space, so tabs turn into spaces.
			// Every rebuilt line also ends with one extra space and a newline.
			text.append(lineBuilder.toString()).append("\n");
		}
		// count is the number of wrapped URLs; zero means the rewritten text equals the original
		// apart from whitespace, so plain formatting is offered instead.
		if (count == 0) {
			ReplyFragment.insertFormatStatic(fragment, ReplyFragment.EditAction.URL);
		} else {
			// The selection is captured now because the choice is handled later, and it is clamped
			// at 0 since getSelectionStart returns -1 when there is none.
			final int startPos = Math.max(fragment.contentEditText.getSelectionStart(), 0);
			final int endPos = Math.max(fragment.contentEditText.getSelectionEnd(), 0);
			// Item 0 and item 1 match the cases in UrlChoiceListener; count is formatted into the
			// second item's text.
			final String[] choices = {ReplyFragment.getHostActivity(fragment).getString(2131165477), MessageFormat.format(ReplyFragment.getHostActivity(fragment).getString(2131165246), count)};
			new MaterialDialog.Builder(ReplyFragment.getHostActivity(fragment))
				.items(choices)
				.title(2131165476)
				.itemsCallback(new UrlChoiceListener(this, startPos, endPos, text))
				.show();
		}
	}

}
