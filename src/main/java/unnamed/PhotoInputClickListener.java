/*
 * On click, opens a dialog with one text input, prefilled with the fragment's current image URL
 * and with no hint. The title and button label come from resources. The entered text goes to a
 * PhotoUrlInputCallback built with this listener.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.PhotoFragment;

public class PhotoInputClickListener implements View.OnClickListener {
	final PhotoFragment fragment;

	public PhotoInputClickListener(PhotoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(PhotoFragment.getPhotoActivity(fragment));
		builder.title(R.string.dialog_title_jump_to_index_photo);
		builder.positiveText(R.string.dat_dialog_jump_to);
		builder.input(null, PhotoFragment.getImageUrl(fragment), new PhotoUrlInputCallback(this));
		builder.show();
	}
}
