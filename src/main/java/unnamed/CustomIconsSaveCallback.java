/*
 * Saves the text typed into the custom icons editor as the new list of icon URIs. The text is
 * split on newlines, and each non-empty line is checked with Uri.parse. On the first failure a
 * toast names that line, the editor reopens with the same text, and nothing is saved. Only when
 * every line passes is the stored list cleared and refilled, after which the icons dialog is shown
 * again.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.Database;

public final class CustomIconsSaveCallback extends MaterialDialog.ButtonCallback {

    final EditText text;
    final Context context;
    final Runnable runnable;

    public CustomIconsSaveCallback(EditText text, Context context, Runnable runnable) {
        this.text = text;
        this.context = context;
        this.runnable = runnable;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // split drops trailing empty strings; blank lines in the middle stay as empty strings and
        // both loops skip them.
        final String[] split = text.getText().toString().split("\n");

        for (String uri : split) {
            if (!uri.isEmpty()) {
                try {
                    // The result is unused; the call is made only to see whether it throws.
                    Uri.parse(uri);
                } catch (Exception e) {
                    Toast.makeText(context, MessageFormat.format(context.getString(2131165479), uri), Toast.LENGTH_SHORT).show();
                    SettingsFragment.showTextInputDialog(context, text.getText(), runnable);
                    return;
                }
            }
        }

        // The store is cleared only after the whole input has been checked, so a rejected line
        // leaves the old list intact.
        Database.getCustomHKGIcons(context).getSavedData().clear();
        for (String uri : split) {
            if (!uri.isEmpty()) {
                Database.getCustomHKGIcons(context).addUnique(uri).save();
            }
        }
        // This save after the loop also stores an emptied list when the input had no non-empty
        // lines.
        Database.getCustomHKGIcons(context).save();

        SettingsFragment.customHKGIcons(context, runnable);
    }

}
