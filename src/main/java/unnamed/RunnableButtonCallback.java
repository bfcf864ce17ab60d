/*
 * Dialog button callback that runs the given action when the positive button is pressed. The
 * action runs before the superclass's onPositive handling.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ButtonCallback;

public final class RunnableButtonCallback extends ButtonCallback {
    final Runnable action;

    public RunnableButtonCallback(Runnable buttonAction) {
        action = buttonAction;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        action.run();
        super.onPositive(dialog);
    }
}
