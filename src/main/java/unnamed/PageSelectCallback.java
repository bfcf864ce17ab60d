/*
 * Receives the page chosen in the page-picker dialog built by PageSelectClickListener and moves
 * the title indicator there, reaching the activity through that listener.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;

class PageSelectCallback implements MaterialDialog.ListCallback {

    final PageSelectClickListener pageSelectClickListener;

    PageSelectCallback(PageSelectClickListener pageSelectClickListener) {
        this.pageSelectClickListener = pageSelectClickListener;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // The zero-based row index equals the pager item index; picking the page already shown
        // does nothing.
        if (i != pageSelectClickListener.activity.mPager.getCurrentItem()) {
            try {
                pageSelectClickListener.activity.titleIndicator.setCurrentItem(i);
            } catch (IllegalStateException e) {
                // After an IllegalStateException, the adapter is told its data changed and the
                // move is tried once more; a second exception propagates.
                ViewTopicActivity.getPagerAdapter(pageSelectClickListener.activity).notifyDataSetChanged();
                pageSelectClickListener.activity.titleIndicator.setCurrentItem(i);
            }
        }
    }
}
