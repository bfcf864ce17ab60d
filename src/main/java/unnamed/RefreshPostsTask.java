/*
 * Timer job that updates the posts of the pager's current page, but only while the screen is on
 * and the pager exists. It runs on the timer's thread, not the UI thread.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import java.util.TimerTask;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

public class RefreshPostsTask extends TimerTask {

    final ViewTopicActivity activity;

    public RefreshPostsTask(ViewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void run() {
        PowerManager powerManager = (PowerManager) (activity.getSystemService(Context.POWER_SERVICE));
        if (powerManager != null && powerManager.isScreenOn() && activity.mPager != null) {
            ViewTopicPageFragment fragment = activity.getVTPFrag(activity.mPager.getCurrentItem());
            if (fragment != null)
                fragment.updatePosts();
        }
    }
}
