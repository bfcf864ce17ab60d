/*
 * When the positive button is pressed, opens a second dialog with a text input. The typed value
 * goes to AccountNameInputCallback, which submits it together with the text stored here.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class TextDialogCallback extends ButtonCallback {
    final MainActivity activity;
    final String       text;

    public TextDialogCallback(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        // The input dialog is built and shown before super.onPositive runs.
        new MaterialDialog.Builder(activity).title(2131165782).input(0, 0, new AccountNameInputCallback(this)).positiveText(2131165711).show();
        super.onPositive(dialog);
    }
}
