/*
 * Shows the profile activity's refresh spinner and, on the first run only, starts loading the
 * profile for the given view.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.fragments.ProfileFragment;

public class ProfileRefreshRunnable implements Runnable {

		final ProfileFragment owner;

		final View view;

		public ProfileRefreshRunnable( final ProfileFragment profileFragment , final View view ) {
			this.owner = profileFragment;
			this.view = view;
		}

		@Override
		public void run() {
			ProfileFragment.getProfileActivity( owner ).getLaySwipe().setRefreshing( true );
			if ( !ProfileFragment.isProfileLoaded( owner ) ) {
				owner.initProfile( view );
				// Set after initProfile is called, so later runs only turn the spinner on and
				// never start a second load.
				ProfileFragment.setProfileLoaded( owner , true );
			}
		}
	}
