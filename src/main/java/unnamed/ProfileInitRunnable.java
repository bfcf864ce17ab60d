/*
 * Defers showing the profile screen's password dialog, so the dialog can be posted as a Runnable
 * and shown later.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.ProfileActivity;

public class ProfileInitRunnable implements Runnable {
    final ProfileActivity activity;

    public ProfileInitRunnable(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ProfileActivity.showPasswordDialog(activity);
    }
}
