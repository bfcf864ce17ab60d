package unnamed;

import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.MessageFormat;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.utils.Database;

public class FilteredTitlesSaveCallback extends MaterialDialog.ButtonCallback {

    final SettingsFragment fragment;
    final EditText text;

    public FilteredTitlesSaveCallback(SettingsFragment settingsFragment, EditText editText) {
        this.fragment = settingsFragment;
        this.text = editText;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);
        // split drops trailing empty strings; empty lines left in the middle are skipped by both
        // loops.
        final String[] split = text.getText().toString().split("\n");

        for (String regex : split) {
            if (!regex.isEmpty()) {
                try {
                    // Compiled only to test the syntax and then discarded; a line such as "(abc"
                    // throws and stops the save.
                    Pattern.compile(regex);
                } catch (PatternSyntaxException ex) {
                    // The toast names the first failing regex, and the input reopens with the
                    // unchanged text so it can be edited.
                    Toast.makeText(SettingsFragment.getSettingsActivity(fragment), MessageFormat.format(fragment.getString(2131165478), regex), Toast.LENGTH_SHORT).show();
                    SettingsFragment.callShowRegexTitleInput(fragment, text.getText());
                    return;
                }
            }
        }

        // The store is cleared only after every line has compiled, so a rejected input never
        // empties it.
        Database.getFilteredRegexTitles(SettingsFragment.getSettingsActivity(fragment)).getSavedData().clear();
        for (String regex : split) {
            if (!regex.isEmpty()) {
                Database.getFilteredRegexTitles(SettingsFragment.getSettingsActivity(fragment)).addUnique(regex).save();
            }
        }
        // This final save also stores an emptied list when the input had no non-empty lines.
        Database.getFilteredRegexTitles(SettingsFragment.getSettingsActivity(fragment)).save();

        // After a successful save the filter list dialog is shown again.
        SettingsFragment.callShowRegexTitleFilter(fragment);
    }

}
