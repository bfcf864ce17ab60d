/*
 * When the wait dialog is cancelled, clears the dialog stored on the main activity, reaching it
 * through the task and chooser that created this listener. A later AccountLoginWaitTask can then
 * show a new one.
 */
package unnamed;

import android.content.DialogInterface;

import net.seltera.dathkg_reborn.activities.MainActivity;

class LoginWaitCancelListener implements DialogInterface.OnCancelListener {
    final AccountLoginWaitTask owner;

    LoginWaitCancelListener(AccountLoginWaitTask callback) {
        owner = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        MainActivity.setLoginProgressDialog(owner.owner.activity, null);
    }
}
