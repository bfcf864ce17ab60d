/*
 * Reads the camera maximum side length typed into a dialog and stores a positive value in shared
 * preferences under camera_max_side_px. It then opens the JPEG quality dialog; any bad input
 * reopens the same dialog instead.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class CameraMaxSideCallback
implements InputCallback {

    final ReplyFragment fragment;

    public CameraMaxSideCallback( final ReplyFragment replyFragment ) {
	fragment = replyFragment;
    }

    @Override
    public void onInput( final MaterialDialog dialog , final CharSequence input ) {
	try {
	    // Text that is not a number, or does not fit in an int, throws and lands in the catch
	    // below. So "abc", "0" and "-5" all reprompt, while "1600" is stored.
	    final int maxSideInputed = Integer.parseInt( input.toString() );
	    if ( maxSideInputed <= 0 ) {
		ReplyFragment.showMaxSideDialogStatic( fragment );
		return;
	    }
	    MainActivity.getSP( ReplyFragment.getHostActivity( fragment ) ).edit().putInt( "camera_max_side_px" , maxSideInputed ).apply();
	    ReplyFragment.showJpegQualityDialogStatic( fragment );
	}
	catch ( final Exception e ) {
	    ReplyFragment.showMaxSideDialogStatic( fragment );
	}
    }

}
