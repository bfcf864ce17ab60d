/*
 * Records a login's email and password. They are written under "user_email" and "user_password" in
 * the shared preferences. They are also wrapped in a new credential that is moved to the front of
 * the saved account list, and the list is then saved.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.utils.Database;

public class SaveCredentialTask implements Runnable {
    final LoginActivity owner;
    final String        email;
    final String        password;

    public SaveCredentialTask(LoginActivity activity, String email, String password) {
        owner = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    public void run() {
        HKGLoginCredential credential = new HKGLoginCredential();
        credential.email = email;
        credential.password = password;
        MainActivity.getSP(owner).edit().putString("user_email", email).apply();
        MainActivity.getSP(owner).edit().putString("user_password", password).apply();
        // prependOrBringToFront returns the credential list, so save is called on that same list
        // in one chain.
        Database.getLoginCredentials(owner).prependOrBringToFront(credential).save();
    }
}
