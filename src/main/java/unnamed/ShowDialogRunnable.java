/*
 * Wraps a dialog builder in a Runnable so showing the dialog can be deferred. Each run calls show
 * on the same builder.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ShowDialogRunnable implements Runnable {

    final MaterialDialog.Builder builder;

    public ShowDialogRunnable(MaterialDialog.Builder singleQuotesDialogBuilder) {
        this.builder = singleQuotesDialogBuilder;
    }

    @Override
    public void run() {
        this.builder.show();
    }
}
