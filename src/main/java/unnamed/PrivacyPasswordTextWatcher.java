/*
 * Checks the password dialog on every edit. The positive button is enabled only when the edited
 * text has at least 4 characters and the password and confirmation fields match. Otherwise a
 * status view shows the reason, and on success it shows the length.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.R;

public final class PrivacyPasswordTextWatcher implements TextWatcher {
	final MaterialDialog dialog;
	final TextView       statusView;
	final EditText       passwordInput;
	final EditText       confirmInput;

	public PrivacyPasswordTextWatcher(final MaterialDialog dialog, final TextView statusView, final EditText passwordInput, final EditText confirmInput) {
		this.dialog = dialog;
		this.statusView = statusView;
		this.passwordInput = passwordInput;
		this.confirmInput = confirmInput;
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// s is the field this watcher is attached to, so the length checks look only at that
		// field. The match check reads both fields.
		final String input = s.toString();
		// An empty field is reported as needing a password, not as too short.
		if (input.length() == 0) {
			dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
			statusView.setText(R.string.prompt_enter_password);
		} else if (input.length() < 4) {
			dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
			statusView.setText(R.string.prompt_password_minimum);
		} else if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
			dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
			statusView.setText(R.string.prompt_password_not_match);
		} else {
			dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
			// With both fields set to "abcd", the status shows "4".
			statusView.setText(String.format("%s", input.length()));
		}
	}
}
