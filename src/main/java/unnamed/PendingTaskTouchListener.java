/*
 * On any touch, sets the fragment's refreshing state to true if its read task exists and has
 * finished, and always returns false so the touch still reaches the view's normal handling.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

public class PendingTaskTouchListener implements View.OnTouchListener {
    final ViewTopicPageFragment fragment;

    public PendingTaskTouchListener(ViewTopicPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (ViewTopicPageFragment.getReadTask(fragment) != null && ViewTopicPageFragment.getReadTask(fragment).getStatus() == AsyncTask.Status.FINISHED) {
            ViewTopicPageFragment.setRefreshing(fragment, true);
        }
        return false;
    }
}
