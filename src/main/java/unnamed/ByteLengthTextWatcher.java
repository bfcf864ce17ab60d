/*
 * Validates a nickname as it is typed in a dialog. Each character is measured by
 * DatStringUtils.unescapedCharBig5BytesLength, characters it rejects with -1 are colored with the
 * theme's negative color, and the lengths of the rest are summed. The sum decides whether the
 * dialog's positive button is enabled and what the count view shows.
 */
package unnamed;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

public class ByteLengthTextWatcher implements TextWatcher {
    final ProfileActivity   activity;
    final MaterialDialog    dialog;
    final TextView          countView;

    public ByteLengthTextWatcher(ProfileActivity activity, MaterialDialog dialog, TextView countView) {
        this.activity = activity;
        this.dialog = dialog;
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        return;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        return;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit and scans the whole text, not only the changed range.
        char[] c = s.toString().toCharArray();
        int asciiCount = 0;
        boolean foundBad = false;

        for (int i = 0; i < c.length; i++) {
            int charLength = DatStringUtils.unescapedCharBig5BytesLength(c[i]);

            // A length of -1 marks a character as invalid. Its span covers only that character,
            // from i to i+1, and it adds nothing to the count.
            if (charLength == -1) {
                s.setSpan(new ForegroundColorSpan(DatColorTheme.getColor(this.activity, DatColorType.NEGATIVE_COLOR)),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                foundBad = true;
            } else {
                asciiCount += charLength;
            }
        }

        // The checks run in order, so an invalid character wins over length. With no invalid
        // characters, a sum of 0 is too short, above 12 is too long, and 1 to 12 enables the
        // button. Example: lengths 2, 2 and 1 sum to 5 and show "5/12".
        if (foundBad) {
            this.dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            this.countView.setText(R.string.dialog_profile_nickname_contains_invalid_char);
        } else if (asciiCount == 0) {
            this.dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            this.countView.setText(R.string.dialog_profile_nickname_length_too_short);
        } else if (asciiCount > 12) {
            this.dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            this.countView.setText(R.string.dialog_profile_nickname_length_too_long);
        } else {
            this.dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
            this.countView.setText(String.format("%s/%s", asciiCount, 12));
        }
    }
}
