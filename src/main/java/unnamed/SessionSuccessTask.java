/*
 * Completes an account switch. The sidebar shows the new credential's member with its avatar
 * reset, the activity is told a login happened, the reordered credential list is saved and the
 * progress dialog is dismissed.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.utils.Database;

class SessionSuccessTask implements Runnable {
    final AccountSelectCallback owner;
    final HKGLoginCredential    credential;

    SessionSuccessTask(AccountSelectCallback owner, HKGLoginCredential lastUsedCredential) {
        this.owner = owner;
        credential = lastUsedCredential;
    }

    @Override
    public void run() {
        MainActivity.getSidebarProfileAdapter(owner.activity).setMember(credential.member);
        // Clearing the avatar stops the previous account's picture from showing for the new
        // member.
        MainActivity.getSidebarProfileAdapter(owner.activity).setAvatarBitmap(null);
        owner.activity.userLoggedIn(true);
        Database.getLoginCredentials(owner.activity).save();
        owner.progressDialog.dismiss();
    }
}
