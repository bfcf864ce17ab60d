/*
 * Receives single-choice list selections for the main activity but acts on none of them. Whichever
 * entry is picked, it returns false and changes no state.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class SingleChoiceAccountCallback implements ListCallbackSingleChoice {
    final MainActivity activity;

    public SingleChoiceAccountCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        return false;
    }
}
