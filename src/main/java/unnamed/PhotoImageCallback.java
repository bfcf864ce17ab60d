/*
 * Finishes an image load for one photo page. It hides the activity's progress bar, records whether
 * bitmap info arrived, and shows the image or the fallback drawable with a status label. It then
 * sets zoom limits and writes a size caption. Ion's untyped result is cast to ImageViewBitmapInfo
 * and handed to onImageLoaded. All of this work touches views and runs only while the fragment is
 * added.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ImageViewBitmapInfo;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.PhotoFragment;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

public class PhotoImageCallback implements FutureCallback {

		final PhotoFragment fragment;

		/**
		 * Drawable shown when the load fails, and only if the ctr label exists.
		 */
		final BitmapDrawable fallback;

		public PhotoImageCallback( final PhotoFragment photoFragment , final BitmapDrawable fallback ) {
			this.fragment = photoFragment;
			this.fallback = fallback;
		}

		@Override
		public void onCompleted( final Exception e , final Object result ) {
			onImageLoaded( e , (ImageViewBitmapInfo) result );
		}

		public void onImageLoaded( final Exception e , final ImageViewBitmapInfo result ) {
			if ( fragment.isAdded() ) {
				if ( PhotoFragment.getPhotoActivity( fragment ).getProgressBar() != null ) PhotoFragment.getPhotoActivity( fragment ).getProgressBar().setVisibility( View.INVISIBLE );
				// A load counts as a success only when there is no exception and the bitmap info
				// is non-null. The short-circuit keeps a null result from being read when an
				// exception is present.
				PhotoFragment.setLoaded( fragment , e == null && result.getBitmapInfo() != null );
				if ( PhotoFragment.getLoadSucceeded( fragment ) ) {
					if ( result.getBitmapInfo().bitmap != null ) PhotoFragment.setBitmap( fragment , result.getBitmapInfo().bitmap );
					if ( fragment.ctr != null ) fragment.ctr.setVisibility( View.GONE );
				}
				else {
					if ( fragment.ctr != null ) {
						fragment.ctr.setVisibility( View.VISIBLE );
						fragment.ctr.setText( fragment.getString( R.string.activity_photo_preparing ) );
						fragment.photoView.setImageDrawable( fallback );
					}
				}
				try {
					float fitScale;
					// fitScale is the zoom at which the image fills the pager. It is width-based
					// if the displayed image is narrower than the pager, otherwise height-based.
					// For example, a 400 px wide display rect in a 1080 px pager gives 2.7, so the
					// maximum scale becomes 13.5.
					if ( fragment.photoView.getDisplayRect().width() < PhotoFragment.getPhotoActivity( fragment ).getmPager().getWidth() ) {
						fitScale = (float) PhotoFragment.getPhotoActivity( fragment ).getmPager().getWidth() / fragment.photoView.getDisplayRect().width();
					}
					else {
						fitScale = (float) PhotoFragment.getPhotoActivity( fragment ).getmPager().getHeight() / fragment.photoView.getDisplayRect().height();
					}
					// Keeps the medium scale strictly above 1, so an image that already fills the
					// pager still gets a medium step of 1.0001 and a maximum of 5.0005.
					if ( fitScale <= 1f ) fitScale = 1.0001f;
					// If this order of setters is rejected, the reverse order is tried, and a
					// second rejection is ignored.
					try {
						fragment.photoView.setMaximumScale( fitScale * 5 );
						fragment.photoView.setMediumScale( fitScale );
					}
					catch ( final IllegalArgumentException e1 ) {
						e1.printStackTrace();
						try {
							fragment.photoView.setMediumScale( fitScale );
							fragment.photoView.setMaximumScale( fitScale * 5 );
						}
						catch ( final IllegalArgumentException e2 ) {}
					}
					// A GIF reports its dimensions through gifDecoder, and other images through
					// decoder. A recorded file size of 0 is shown as the unknown string. For
					// example, an 800 by 600 GIF gives "800*600 (GIF)" followed by the readable
					// size on the next line.
					if ( result.getBitmapInfo().gifDecoder != null ) fragment.info.setText( MessageFormat.format( "{0}*{1} (GIF)\n{2}" , result.getBitmapInfo().gifDecoder.getWidth() , result.getBitmapInfo().gifDecoder.getHeight() , PhotoFragment.getFileSize( fragment ) == 0 ? fragment.getString( R.string.unknown ) : DatStringUtils.readableFileSize( PhotoFragment.getFileSize( fragment ) ) ) );
					else fragment.info.setText( MessageFormat.format( "{0}*{1}\n{2}" , result.getBitmapInfo().decoder.getWidth() , result.getBitmapInfo().decoder.getHeight() , PhotoFragment.getFileSize( fragment ) == 0 ? fragment.getString( R.string.unknown ) : DatStringUtils.readableFileSize( PhotoFragment.getFileSize( fragment ) ) ) );
				}
				catch ( final NullPointerException e1 ) {
					// Reached when the result, its bitmap info, a decoder or the display rect is
					// null. The caption then shows a failure label and the file size only.
					fragment.info.setText( MessageFormat.format( "載入失敗\n{0}" , PhotoFragment.getFileSize( fragment ) == 0 ? fragment.getString( R.string.unknown ) : DatStringUtils.readableFileSize( PhotoFragment.getFileSize( fragment ) ) ) );
				}
			}
		}
}
