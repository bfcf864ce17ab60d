/*
 * When the dialog's positive button is pressed, reads the reply editor's text and the count from
 * the picker, then starts an IconInsertTask. The task replaces the text between selectionStart and
 * selectionEnd with the chosen icon's code repeated that many times. The fields keep the selection
 * and icon index captured when the callback was built; the task reads them back.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.Editable;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.fragments.IconsFragment;
import net.seltera.dathkg_reborn.interfaces.ReplyingActivity;

public class IconInsertCallback extends MaterialDialog.ButtonCallback {
	final IconsFragment fragment;
	final ReplyingActivity activity;
	final NumberPicker countPicker;
	final int selectionStart;
	final int iconIndex;
	final int selectionEnd;

	public IconInsertCallback(IconsFragment fragment, ReplyingActivity activity,
			NumberPicker countPicker, int selectionStart, int iconIndex, int selectionEnd) {
		this.fragment = fragment;
		this.activity = activity;
		this.countPicker = countPicker;
		this.selectionStart = selectionStart;
		this.iconIndex = iconIndex;
		this.selectionEnd = selectionEnd;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		Editable text = activity.getReplyFragment().contentEditText.getText();
		int repeatCount = countPicker.getValue();
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
		// the default serial executor.
		new IconInsertTask(this, text, repeatCount).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
