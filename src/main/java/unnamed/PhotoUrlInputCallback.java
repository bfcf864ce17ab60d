/*
 * Takes a URL typed into a dialog for a photo page. It stores the URL and reloads the image only
 * when the trimmed text differs from the page's current image URL.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.PhotoFragment;

class PhotoUrlInputCallback
implements MaterialDialog.InputCallback {

	/**
	 * Only its fragment field is read.
	 */
	final PhotoInputClickListener holder;

	PhotoUrlInputCallback( final PhotoInputClickListener photoinputclicklistener ) {
		holder = photoinputclicklistener;
	}

	@Override
	public void onInput( final MaterialDialog dialog , final CharSequence input ) {
		// Trimming first means the same address with surrounding spaces does not trigger a reload.
		final String dec_url = String.valueOf( input ).trim();
		if ( !dec_url.equals( PhotoFragment.getImageUrl( holder.fragment ) ) ) {
			PhotoFragment.setImageUrl( holder.fragment , dec_url );
			PhotoFragment.loadImage( holder.fragment );
		}
	}

}
