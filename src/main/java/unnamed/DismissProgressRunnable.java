/*
 * Dismisses a progress dialog and then shows the blocked members list, in that order. The list
 * therefore opens only once the progress dialog has been closed.
 */
package unnamed;

import android.app.ProgressDialog;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;

public class DismissProgressRunnable implements Runnable {

    final SettingsFragment fragment;
    final ProgressDialog dialog;

    public DismissProgressRunnable(SettingsFragment settingsFragment, ProgressDialog progressDialog) {
        this.fragment = settingsFragment;
        this.dialog = progressDialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        SettingsFragment.callShowBlockedMembers(fragment);
    }

}
