/*
 * Handles the buttons of the custom icons dialog, whose entries are the URIs kept in the custom
 * icons store. Positive runs the supplied runnable if there is one. Negative deletes the selected
 * entry, saves, and reopens the dialog. Neutral joins all stored URIs one per line and opens the
 * text editor with them.
 */
package unnamed;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.Database;

public final class CustomIconsDialogCallback extends MaterialDialog.ButtonCallback {

    final Runnable runnable;
    final Context context;

    public CustomIconsDialogCallback(Runnable runnable, Context context) {
        this.runnable = runnable;
        this.context = context;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // runnable may be null; in that case confirming does nothing more.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        super.onNegative(dialog);

        // The index is an int, so the entry at that position is removed; -1 means nothing is
        // deleted, but the dialog still reopens.
        if (dialog.getSelectedIndex() != -1) {
            Database.getCustomHKGIcons(context).getSavedData().remove(dialog.getSelectedIndex());
            Database.getCustomHKGIcons(context).save();
        }

        SettingsFragment.customHKGIcons(context, runnable);
    }

    @Override
    public void onNeutral(MaterialDialog dialog) {
        super.onNeutral(dialog);

        // Each URI is followed by a newline, so two icons give "a\nb\n", the layout the save
        // callback splits on.
        final StringBuilder sb = new StringBuilder();
        for (String uri : Database.getCustomHKGIcons(context).getSavedData()) {
            sb.append(uri);
            sb.append("\n");
        }

        SettingsFragment.showTextInputDialog(context, sb.toString(), runnable);
    }

}
