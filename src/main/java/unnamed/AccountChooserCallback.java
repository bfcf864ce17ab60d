/*
 * Handles the buttons of the account manager dialog. The negative button acts on the selected
 * saved account and then reopens the manager: it logs out for the first entry and removes any
 * other entry. The neutral button registers an AccountLoginWaitTask with LoginActivity and then
 * opens the login screen in add-account mode.
 */
package unnamed;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.Database;

public class AccountChooserCallback extends ButtonCallback {
    final MainActivity activity;

    public AccountChooserCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);
        // An index of -1 means no entry is chosen, so nothing is changed and the manager is just
        // shown again.
        if (dialog.getSelectedIndex() == -1) {
            MainActivity.showAccountManager(activity);
        } else {
            // Index 0 triggers a logout rather than a removal; e.g. index 2 removes the third
            // saved credential and then saves the list.
            if (dialog.getSelectedIndex() == 0) {
                activity.userLogout(true, true);
            } else {
                Database.getLoginCredentials(activity).getSavedData().remove(dialog.getSelectedIndex());
                Database.getLoginCredentials(activity).save();
            }
            MainActivity.showAccountManager(activity);
        }
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
        super.onNeutral(dialog);
        // The success callback is registered before the login screen starts, so it is already in
        // place when that screen reports success.
        LoginActivity.registerSuccessCallback(new AccountLoginWaitTask(this));
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("new_account", true);
        activity.startActivity(intent);
    }
}
