/*
 * Handles the choice made in the image options dialog, using the selection range captured when the
 * button was clicked.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

class ImageSourceCallback implements ListCallback {
	final ImageSourceClickListener outer;
	final int	selectionStart;
	final int	selectionEnd;

	ImageSourceCallback(ImageSourceClickListener imageSourceClickListener, int selectionStart, int selectionEnd) {
		outer = imageSourceClickListener;
		this.selectionStart = selectionStart;
		this.selectionEnd = selectionEnd;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
		// Indexes follow the options array built in ImageSourceClickListener: 0 calls
		// insertSpacerImageAt, 1 only shows a toast, and 2 calls insertImageAtStatic. Any other
		// index does nothing.
		switch (which) {
			case 0:
				ReplyFragment.insertSpacerImageAt(outer.fragment, selectionStart, selectionEnd);
				break;
			case 1:
				Toast.makeText(ReplyFragment.getHostActivity(outer.fragment), ReplyFragment.getHostActivity(outer.fragment).getString(R.string.first_version_available_toast), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				ReplyFragment.insertImageAtStatic(outer.fragment, selectionStart, selectionEnd);
				break;
		}
	}
}
