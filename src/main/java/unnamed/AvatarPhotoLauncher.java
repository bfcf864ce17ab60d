/*
 * Opens the photo viewer for the profile avatar. It hands PhotoActivity the bitmap already shown
 * in the fragment's avatar view, one-item lists of the avatar URL and of a caption formatted with
 * the member's username, and the listener's action string.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.PhotoActivity;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;

class AvatarPhotoLauncher
implements Runnable {

    final AvatarClickListener owner;
    final View view;

    AvatarPhotoLauncher( final AvatarClickListener avatarclicklistener , final View view ) {
	owner = avatarclicklistener;
	this.view = view;
    }

    @Override
    public void run() {
	// Stays null if the avatar view holds no drawable or a non-bitmap drawable. The resulting
	// exception is only printed, and the viewer is still launched.
	Bitmap rawBitmap = null;
	try {
	    rawBitmap = ( (BitmapDrawable) owner.owner.profileAvatar.getDrawable() ).getBitmap();
	}
	catch ( final Exception e ) {
	    e.printStackTrace();
	}
	// Index 0 picks the only entry of the two single-element lists; each list is wrapped in an
	// ArrayList before being passed on.
	PhotoActivity.launch( ProfileFragment.getProfileActivity( owner.owner ) , view , rawBitmap , new ArrayList <String> ( Collections.singletonList( ProfileFragment.getMember( owner.owner ).getMemberField().avatarURL ) ) , new ArrayList <String> ( Collections.singletonList( MessageFormat.format( owner.owner.getString( R.string.activity_photo_single_avatar ) , ProfileFragment.getMember( owner.owner ).getUsername() ) ) ) , 0 , owner.action , -1 );
    }

}
