/*
 * Undoes an account switch when its progress dialog is cancelled. Any session task is cancelled
 * with interruption, and the credential that was at the front before the switch is moved back to
 * the front and saved.
 */
package unnamed;

import android.content.DialogInterface;

import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.utils.Database;

class SessionCancelListener implements DialogInterface.OnCancelListener {
    final AccountSelectCallback owner;
    final HKGLoginCredential    credential;

    SessionCancelListener(AccountSelectCallback owner, HKGLoginCredential originalLastUsed) {
        this.owner = owner;
        credential = originalLastUsed;
    }

    @Override
    public void onCancel(DialogInterface di) {
        // loginTask can still be null if the dialog is cancelled before the task is assigned.
        if (owner.loginTask != null) {
            owner.loginTask.cancel(true);
        }
        Database.getLoginCredentials(owner.activity).prependOrBringToFront(credential).save();
    }
}
