/*
 * Handles a pick from the profile page list dialog. It switches the profile pager only when the
 * chosen index differs from the page already shown, so picking the current page does nothing.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class PageSelectionCallback implements MaterialDialog.ListCallback {
    final ProfilePageTitleClickListener listener;

    PageSelectionCallback(ProfilePageTitleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which,
            CharSequence text) {
        if (which != listener.activity.mPager.getCurrentItem())
            listener.activity.switchTo(which);
    }
}
