/*
 * Builds a post-processing menu for the reply text. On each click it first computes a rewritten
 * copy of the text and counts how many URLs it wrapped. A word is wrapped in the IMG start and end
 * tags when it has an image extension and is one whole web URL. The menu always has three insert
 * items, and gets a fourth item showing that count only when at least one word would be wrapped.
 * The rewritten text, the current selection and this listener go to FormatOptionsCallback, which
 * acts on the item the user picks.
 */
package unnamed;

import android.util.Patterns;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.MessageFormat;
import java.util.regex.Matcher;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class FormatImagesClickListener implements View.OnClickListener {
	final ReplyFragment	fragment;

	public FormatImagesClickListener(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		int count = 0;
		final StringBuilder builder = new StringBuilder();
		// split by whitespaces, wrap words that pass the image URL check and are whole web URLs in start and end tag
		for (final String line : fragment.contentEditText.getText().toString().split("\\n")) {
			final StringBuilder lineBuilder = new StringBuilder();
			// Each single whitespace character is a separator, and each word is re-emitted with
			// one space after it. Tabs therefore become spaces, every line gains a trailing space
			// and the text ends with a newline, even when nothing is wrapped.
			for (final String segment : line.split("\\s")) {
				if (!ReplyFragment.hasImageExtension(segment.toLowerCase())) {
					lineBuilder.append(segment).append(" ");
				} else {
					final Matcher linkMatcher = Patterns.WEB_URL.matcher(segment);
					// find alone would accept a URL embedded in a longer word. The equals check
					// demands that the whole segment is the matched URL before it is wrapped.
					if (linkMatcher.find() && segment.equals(linkMatcher.group())) {
						lineBuilder.append(ReplyFragment.EditAction.IMG.getStartTag()).append(segment).append(ReplyFragment.EditAction.IMG.getEndTag());
						count++;
					} else {
						lineBuilder.append(segment);
					}
					lineBuilder.append(" ");
				}
			}
			builder.append(lineBuilder.toString()).append("\n");
		}
		// getSelectionStart and getSelectionEnd return -1 when there is no selection. Clamping to
		// 0 keeps the stored positions usable by the first menu option.
		final int start = Math.max(fragment.contentEditText.getSelectionStart(), 0);
		final int end = Math.max(fragment.contentEditText.getSelectionEnd(), 0);
		final String[] items;
		if (count == 0) {
			items = new String[] { ReplyFragment.getHostActivity(fragment).getString(R.string.format_hk_url), ReplyFragment.getHostActivity(fragment).getString(R.string.insert_custom_img),
					ReplyFragment.getHostActivity(fragment).getString(R.string.insert_emote) };
		} else {
			items = new String[] { ReplyFragment.getHostActivity(fragment).getString(R.string.format_hk_url), ReplyFragment.getHostActivity(fragment).getString(R.string.insert_custom_img),
					ReplyFragment.getHostActivity(fragment).getString(R.string.insert_emote),
					MessageFormat.format(ReplyFragment.getHostActivity(fragment).getString(R.string.popup_insert_url_into_img), count) };
		}

		final MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(ReplyFragment.getHostActivity(fragment))
				.title(R.string.post_process).items(items).itemsCallback(new FormatOptionsCallback(this, start, end, builder));
		mBuilder.show();
	}
}
