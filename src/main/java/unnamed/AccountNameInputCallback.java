/*
 * Takes the text typed into the input dialog opened by TextDialogCallback. It passes that text,
 * together with the callback's stored text, to the main activity's submitWithInput.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.MainActivity;

class AccountNameInputCallback implements MaterialDialog.InputCallback {
    final TextDialogCallback parent;

    AccountNameInputCallback(TextDialogCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        MainActivity.submitWithInput(parent.activity, parent.text, String.valueOf(input));
    }
}
