/*
 * Stateless single-choice callback whose onSelection ignores the chosen row and just returns
 * false.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class NoOpSingleChoice implements MaterialDialog.ListCallbackSingleChoice {

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which,
            CharSequence text) {
        return false;
    }

}
