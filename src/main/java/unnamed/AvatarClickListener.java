/*
 * Handles a tap on a profile avatar, and only when the shown member has an avatar URL. For a
 * member other than the sidebar's member it first shows a two-item dialog; otherwise it opens the
 * photo viewer straight away. The AvatarPhotoLauncher and AvatarOptionsCallback it creates reach
 * back through this listener to its fragment and its action string.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;

public class AvatarClickListener implements View.OnClickListener {

		final ProfileFragment owner;

		/**
		 * Passed unchanged to PhotoActivity.launch by AvatarPhotoLauncher.
		 */
		final String action;

		public AvatarClickListener( final ProfileFragment profileFragment , final String action ) {
			owner = profileFragment;
			this.action = action;
		}

		@Override
		public void onClick( final View view ) {
			// With no avatar URL the tap does nothing, because the launcher passes this URL as the
			// viewer's only image address.
			if ( ProfileFragment.getMember( owner ).getMemberField().avatarURL != null ) {
				final Runnable launchPhoto = new AvatarPhotoLauncher( this , view );
				// Another member's avatar offers a choice of view or message; one's own opens the
				// viewer at once.
				if ( !ProfileFragment.getMember( owner ).equals( SidebarProfileAdapter.getMember() ) ) {
					new MaterialDialog.Builder( ProfileFragment.getProfileActivity( owner ) ).items( new String[] {
					    owner.getString( R.string.activity_photo_avatar_view ) ,
					    owner.getString( R.string.activity_photo_avatar_pm ) } ).itemsCallback( new AvatarOptionsCallback( this , launchPhoto ) ).show();
				}
				else launchPhoto.run();
			}
		}
	}
