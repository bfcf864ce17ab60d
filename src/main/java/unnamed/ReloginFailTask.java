/*
 * Relogin failure callback for a nickname change. If the activity still holds a progress dialog,
 * it dismisses and clears the dialog and shows a connection-error toast. With no dialog it does
 * nothing, so a second run has no effect.
 */
package unnamed;

import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ProfileActivity;

class ReloginFailTask implements Runnable {
    final NicknameUpdateHandler owner;

    ReloginFailTask(final NicknameUpdateHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (ProfileActivity.getProgressDialog(this.owner.activity) != null) {
            ProfileActivity.getProgressDialog(this.owner.activity).dismiss();
            ProfileActivity.setProgressDialog(this.owner.activity, null);

            Toast.makeText(this.owner.activity, R.string.message_connection_error, Toast.LENGTH_SHORT).show();
        }
    }
}
