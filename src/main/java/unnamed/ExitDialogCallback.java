/*
 * Button callback for the exit dialog: both the positive and the neutral buttons finish the
 * activity, and the neutral one first stores a preference flag.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class ExitDialogCallback extends MaterialDialog.ButtonCallback {

    final MainActivity activity;

    public ExitDialogCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
        super.onNeutral(dialog);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // the flag is set before finish is called.
        MainActivity.getSP(activity).edit().putBoolean("topic_list_exit_no_dialog", true).apply();
        activity.finish();
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        activity.finish();
    }
}
