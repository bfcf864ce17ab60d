/*
 * Stops the profile activity's pull-to-refresh spinner and hides its progress bar. It touches
 * views, so it has to run on the UI thread.
 */
package unnamed;

import android.widget.ProgressBar;

import net.seltera.dathkg_reborn.fragments.ProfileFragment;

public class ProfileLoadingHider implements Runnable {

		final ProfileFragment fragment;

		public ProfileLoadingHider( final ProfileFragment profileFragment ) {
			fragment = profileFragment;
		}

		@Override
		public void run() {
			ProfileFragment.getProfileActivity( fragment ).getLaySwipe().setRefreshing( false );
			ProfileFragment.getProfileActivity( fragment ).getProgressBar().setVisibility( ProgressBar.INVISIBLE );
		}
	}
