/*
 * Click handler that builds a list dialog of color or font-size choices, with each label styled to
 * preview its effect. It hands the picked index and the current selection to StyleChooserCallback.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.fragments.ReplyFragment.HKGColor;
import net.seltera.dathkg_reborn.fragments.ReplyFragment.HKGFontSize;
import net.seltera.dathkg_reborn.interfaces.FormatInsertable;

public class StyleChooserClickListener implements View.OnClickListener {

	final FormatInsertable	insertable;
	final ReplyFragment		fragment;

	public StyleChooserClickListener(ReplyFragment fragment, FormatInsertable insertable) {
		super();
		this.fragment = fragment;
		this.insertable = insertable;
	}

	@Override
	public void onClick(View v) {
		// getCount sets the number of items, and item i reads values()[i], so the count must not
		// exceed the enum's size.
		CharSequence[] options = new CharSequence[insertable.getCount()];
		for (int i = 0; i < options.length; i++) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			if (insertable instanceof HKGColor) {
				HKGColor color = HKGColor.values()[i];
				sb.append(HKGColor.getLabel(color));
				// The label is painted in its own color from index 0 to its end.
				sb.setSpan(new ForegroundColorSpan(color.getColor()), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (insertable instanceof HKGFontSize) {
				HKGFontSize size = HKGFontSize.values()[i];
				sb.append(HKGFontSize.getLabel(size));
				// Font-size labels are scaled by the ratio the enum gives for the host activity.
				sb.setSpan(new RelativeSizeSpan(size.getSizeRatio(ReplyFragment.getHostActivity(fragment))), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// An insertable of neither type leaves this entry as an empty builder.
			options[i] = sb;
		}
		final int selectionStart = Math.max(fragment.contentEditText.getSelectionStart(), 0);
		final int selectionEnd = Math.max(fragment.contentEditText.getSelectionEnd(), 0);
		new MaterialDialog.Builder(ReplyFragment.getHostActivity(fragment)).title(insertable.getTitle()).items(options).itemsCallback(new StyleChooserCallback(this, selectionStart, selectionEnd)).show();
	}

}
