/*
 * On a failed account switch, moves the credential that was at the front before the switch back to
 * the front. It then saves the list and dismisses the switch's progress dialog.
 */
package unnamed;

import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.utils.Database;

class SessionFailTask implements Runnable {
    final AccountSelectCallback owner;
    final HKGLoginCredential    credential;

    SessionFailTask(AccountSelectCallback owner, HKGLoginCredential originalLastUsed) {
        this.owner = owner;
        credential = originalLastUsed;
    }

    @Override
    public void run() {
        Database.getLoginCredentials(owner.activity).prependOrBringToFront(credential).save();
        owner.progressDialog.dismiss();
    }
}
