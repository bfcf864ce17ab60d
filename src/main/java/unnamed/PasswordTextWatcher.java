/*
 * Checks a new password while it is typed into a MaterialDialog, enabling the positive button only
 * for an acceptable value and writing the reason into statusView. Each character is measured with
 * DatStringUtils.unescapedCharBig5BytesLength. Characters it rejects with -1 are coloured with the
 * theme's negative colour. Text with no rejected characters must then reach 8 bytes, and
 * passwordField must equal confirmField.
 */
package unnamed;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

public class PasswordTextWatcher implements TextWatcher
{
	final ProfileActivity activity;
	final MaterialDialog dialog;
	final TextView statusView;
	final EditText passwordField;
	final EditText confirmField;
	
	public PasswordTextWatcher(ProfileActivity profileActivity, MaterialDialog dialog, TextView statusView, EditText passwordField, EditText confirmField)
	{
		activity = profileActivity;
		this.dialog = dialog;
		this.statusView = statusView;
		this.passwordField = passwordField;
		this.confirmField = confirmField;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// s is whichever field was edited. The match check below reads both fields directly.
		final char[] chars = s.toString().toCharArray();
		boolean foundInvalid = false;
		int bytes = 0;
		for (int i = 0; i < chars.length; i++)
		{
			// The total counts bytes, not characters, so a character measured at 2 counts twice
			// toward the minimum of 8.
			final int length = DatStringUtils.unescapedCharBig5BytesLength(chars[i]);
			if (length == -1)
			{
				// Only the rejected character is coloured, covering index i to i + 1.
				s.setSpan(new ForegroundColorSpan(DatColorTheme.getColor(activity, DatColorType.NEGATIVE_COLOR)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				foundInvalid = true;
			}
			else
				bytes += length;
		}
		if (!foundInvalid)
		{
			// Example: empty text gives 0 bytes and shows the entry prompt. 7 bytes shows too
			// short. 8 bytes with matching fields enables the button.
			if (bytes == 0)
			{
				dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
				statusView.setText(R.string.change_password_enter_new);
			}
			else if (bytes < 8)
			{
				dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
				statusView.setText(R.string.change_password_too_short);
			}
			else
			{
				if (!passwordField.getText().toString().equals(confirmField.getText().toString()))
				{
					dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
					statusView.setText(R.string.change_password_not_match);
				}
				else
				{
					dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
					// When the password is accepted, the status shows the byte count itself.
					statusView.setText(String.format("%s", bytes));
				}
			}
		}
		else
		{
			// A single rejected character disables the button, whatever the length or match.
			dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
			statusView.setText(R.string.change_password_invalid_chars);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
