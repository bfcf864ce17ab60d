/*
 * Dialog callback for the positive button only: it runs the default handler, then saves
 * notice_done as true in the activity's shared preferences; no other button is handled here.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class NoticeDoneCallback extends MaterialDialog.ButtonCallback {

    final MainActivity activity;

    public NoticeDoneCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        MainActivity.getSP(activity).edit().putBoolean("notice_done", true).apply();
    }
}
