/*
 * Defers showing the profile screen's username dialog, so the dialog can be posted as a Runnable
 * and shown later.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class ProfileUpdateRunnable implements Runnable {
    final ProfileActivity activity;

    public ProfileUpdateRunnable(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ProfileActivity.showUsernameDialog(activity);
    }
}
