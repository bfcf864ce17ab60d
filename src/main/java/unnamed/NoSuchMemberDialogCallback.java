/*
 * Closes the profile activity when the user confirms the dialog shown for a member who does not
 * exist.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

import net.seltera.dathkg_reborn.fragments.ProfileFragment;

class NoSuchMemberDialogCallback extends ButtonCallback {

    /**
     * Read only to reach the fragment, and through it the activity to finish.
     */
    final ProfileFetchTask task;

    NoSuchMemberDialogCallback( final ProfileFetchTask profileFetchTask ) {
	task = profileFetchTask;
    }

    @Override
    public void onPositive( final MaterialDialog dialog ) {
	ProfileFragment.getProfileActivity( task.fragment ).finish();
	super.onPositive( dialog );
    }

}
