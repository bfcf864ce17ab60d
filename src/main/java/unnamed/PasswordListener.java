/*
 * Second step of the NACX login dialogs: stores the typed password on the manager unchecked and
 * starts the OAuth request, whose handler later reads it back with the account.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;

import net.seltera.dathkg_reborn.utils.NacxManager;

public class PasswordListener implements InputCallback {

    final NacxManager manager;

    public PasswordListener(NacxManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        NacxManager.setPassword(manager, charSequence.toString());
        NacxManager.startOAuthOn(manager);
    }

}
