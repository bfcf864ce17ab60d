/*
 * Shows a cancelable, indeterminate progress dialog on the main activity and stores it there.
 * Cancelling it clears the stored dialog through LoginWaitCancelListener.
 */
package unnamed;

import android.app.ProgressDialog;

import net.seltera.dathkg_reborn.activities.MainActivity;

class AccountLoginWaitTask implements Runnable {
    final AccountChooserCallback owner;

    AccountLoginWaitTask(AccountChooserCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        // The null check stops a second dialog from opening while one is still stored.
        if (MainActivity.getLoginProgressDialog(owner.activity) == null) {
            MainActivity.setLoginProgressDialog(owner.activity, ProgressDialog.show(owner.activity, owner.activity.getString(2131165514), owner.activity.getString(2131165621), true, true, new LoginWaitCancelListener(this)));
        }
    }
}
