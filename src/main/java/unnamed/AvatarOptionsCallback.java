/*
 * Maps the avatar dialog's chosen row to an action: row 0 runs the photo-viewer Runnable, and row
 * 1 opens the reply screen of the profile activity.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

import net.seltera.dathkg_reborn.fragments.ProfileFragment;

class AvatarOptionsCallback
implements ListCallback {

    final AvatarClickListener owner;
    final Runnable action;

    AvatarOptionsCallback( final AvatarClickListener avatarclicklistener , final Runnable action ) {
	owner = avatarclicklistener;
	this.action = action;
    }

    @Override
    public void onSelection( final MaterialDialog dialog , final View itemView , final int which , final CharSequence text ) {
	// Indexes follow the item order built in AvatarClickListener, where view comes first and
	// message second. Any other index is ignored.
	switch ( which ) {
	case 0:
	    action.run();
	    break;
	case 1:
	    ProfileFragment.getProfileActivity( owner.owner ).showReplyFragment();
	    break;
	}
    }

}
