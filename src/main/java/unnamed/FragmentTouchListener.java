/*
 * Touch listener that consumes every touch while the fragment is still initializing its posts and
 * lets touches through otherwise, since returning true stops further handling.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

public class FragmentTouchListener implements View.OnTouchListener {
    final ViewTopicPageFragment fragment;

    public FragmentTouchListener(ViewTopicPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return ViewTopicPageFragment.isInitializingPosts(fragment);
    }
}
