/*
 * First step of the NACX login dialogs. The typed account must pass the e-mail check; it is then
 * stored as the auth code and the password dialog opens.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.InputCallback;

import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.NacxManager;

public class AuthCodeListener implements InputCallback {

    final NacxManager manager;

    public AuthCodeListener(NacxManager manager) {
        this.manager = manager;
    }

    @Override
    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
        if (!DatStringUtils.isEmailValid(charSequence)) { 
            // Invalid input reopens the account prompt, here with true where the network-failure
            // paths pass false.
            NacxManager.showAuthInputOn(manager, true); 
        } else { 
            NacxManager.setAuthCode(manager, charSequence.toString()); 
            NacxManager.showPasswordDialogOn(manager); 
        }
    }

}
