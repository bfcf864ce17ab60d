/*
 * Receives download progress for one photo page and records the file size. It posts a progress-bar
 * update to the UI thread only when this page is the pager's current item.
 */
package unnamed;

import com.koushikdutta.ion.ProgressCallback;

import net.seltera.dathkg_reborn.fragments.PhotoFragment;

public class PhotoProgressCallback implements ProgressCallback {

		final PhotoFragment fragment;

		public PhotoProgressCallback( final PhotoFragment photoFragment ) {
			fragment = photoFragment;
		}

		@Override
		public void onProgress( final long downloaded , final long total ) {
			PhotoFragment.setFileSize( fragment , total );
			// When the total is reported as 0, the downloaded byte count is recorded as the size
			// instead, so the caption can still show a figure.
			if ( PhotoFragment.getFileSize( fragment ) == 0 ) PhotoFragment.setFileSize( fragment , downloaded );
			if ( PhotoFragment.getPhotoActivity( fragment ).getmPager().getCurrentItem() == fragment.getPosition() ) PhotoFragment.getPhotoActivity( fragment ).runOnUiThread( new PhotoProgressUpdater( this , downloaded , total ) );
		}
}
