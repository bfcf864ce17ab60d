/*
 * Handles input from the JPEG quality dialog. An integer is clamped to 0–100, saved as
 * camera_jpeg_quality, and then the photo preview opens. Input that fails to parse reopens the
 * quality dialog instead.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class JpegQualityInputCallback implements MaterialDialog.InputCallback {
	final ReplyFragment	fragment;

	public JpegQualityInputCallback(ReplyFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onInput(MaterialDialog dialog, CharSequence input) {
		try {
			int quality = Integer.parseInt(input.toString());
			// For example, 150 is saved as 100 and -5 is saved as 0.
			if (quality < 0) {
				quality = 0;
			} else if (quality > 100) {
				quality = 100;
			}
			MainActivity.getSP(ReplyFragment.getHostActivity(fragment)).edit()
					.putInt("camera_jpeg_quality", quality).apply();
			ReplyFragment.showPhotoPreviewDialog(fragment);
		} catch (Exception ignored) {
			ReplyFragment.showJpegQualityDialogStatic(fragment);
		}
	}
}
