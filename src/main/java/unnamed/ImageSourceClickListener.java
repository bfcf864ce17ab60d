/*
 * Click handler that offers three image options in a list dialog and passes the current text
 * selection on to ImageSourceCallback.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class ImageSourceClickListener implements View.OnClickListener {

	final ReplyFragment	fragment;

	public ImageSourceClickListener(ReplyFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String[] options = new String[] { ReplyFragment.getHostActivity(fragment).getString(R.string.op_spacer_image), ReplyFragment.getHostActivity(fragment).getString(R.string.op_embed_image_link_img), ReplyFragment.getHostActivity(fragment).getString(R.string.op_insert_hollandpk) };
		// getSelectionStart and getSelectionEnd return -1 when the field has no selection, so both
		// are clamped to 0. They are captured at click time, so the later callback inserts where
		// the cursor was at the click.
		final int selectionStart = Math.max(fragment.contentEditText.getSelectionStart(), 0);
		final int selectionEnd = Math.max(fragment.contentEditText.getSelectionEnd(), 0);
		new MaterialDialog.Builder(ReplyFragment.getHostActivity(fragment)).title(R.string.img_options).items(options)
				.itemsCallback(new ImageSourceCallback(this, selectionStart, selectionEnd)).show();
	}

}
