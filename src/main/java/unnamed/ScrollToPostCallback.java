/*
 * Maps a tapped dialog row to a post number and scrolls the page fragment to that post.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

public class ScrollToPostCallback implements MaterialDialog.ListCallback {

    final ViewTopicActivity activity;
    final ViewTopicPageFragment fragment;
    final List postNumbers;

    public ScrollToPostCallback(ViewTopicActivity activity, ViewTopicPageFragment fragment, List postNumbers) {
        this.activity = activity;
        this.fragment = fragment;
        this.postNumbers = postNumbers;
    }

    @Override
    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
        // Row i must be a valid index into postNumbers, whose elements are Integer post numbers in
        // row order; any other element type fails the cast.
        fragment.scrollToPost((Integer)postNumbers.get(i), null);
    }
}
