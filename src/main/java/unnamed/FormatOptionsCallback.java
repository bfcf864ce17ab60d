/*
 * Acts on the item picked in the post-processing menu. It uses the selection and the rewritten
 * text captured when the menu was built, not their values at pick time.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

class FormatOptionsCallback implements MaterialDialog.ListCallback {
	final FormatImagesClickListener	formatter;
	final int						start;
	final int						end;
	final StringBuilder				builder;

	FormatOptionsCallback(FormatImagesClickListener formatter, int start, int end, StringBuilder builder) {
		this.formatter = formatter;
		this.start = start;
		this.end = end;
		this.builder = builder;
	}

	@Override
	public void onSelection(final MaterialDialog dialog, final View view, final int which, final CharSequence text) {
		// Each index matches the position of an item in the menu. 0 inserts an IMG format at the
		// captured selection, 1 starts the camera, 2 opens the gallery, and 3 replaces the whole
		// text with the URL-wrapped copy. Index 3 can only be chosen when the fourth item was
		// shown.
		switch (which) {
		case 0:
			ReplyFragment.insertFormatStaticAt(formatter.fragment, ReplyFragment.EditAction.IMG, start, end);
			break;
		case 1:
			ReplyFragment.launchCamera(formatter.fragment);
			break;
		case 2:
			ReplyFragment.pickImageFromGallery(formatter.fragment);
			break;
		case 3:
			formatter.fragment.contentEditText.setText(builder.toString());
			break;
		default:
			break;
		}
	}
}
