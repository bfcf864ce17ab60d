/*
 * Applies the entry chosen in the style list dialog. It maps the entry's index back to a color or
 * font size and inserts that format over the selection range saved at click time.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.fragments.ReplyFragment.HKGColor;
import net.seltera.dathkg_reborn.fragments.ReplyFragment.HKGFontSize;

class StyleChooserCallback implements ListCallback {
	final StyleChooserClickListener outer;
	final int	selectionStart;
	final int	selectionEnd;

	StyleChooserCallback(StyleChooserClickListener styleChooserClickListener, int selectionStart, int selectionEnd) {
		outer = styleChooserClickListener;
		this.selectionStart = selectionStart;
		this.selectionEnd = selectionEnd;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		// The index matches only because StyleChooserClickListener built item i from values()[i]
		// in the same order. An insertable of neither type ignores the choice.
		if (outer.insertable instanceof HKGColor) {
			HKGColor color = HKGColor.values()[which];
			ReplyFragment.insertFormatStaticAt(outer.fragment, color, selectionStart, selectionEnd);
		} else if (outer.insertable instanceof HKGFontSize) {
			HKGFontSize size = HKGFontSize.values()[which];
			ReplyFragment.insertFormatStaticAt(outer.fragment, size, selectionStart, selectionEnd);
		}
	}
}
