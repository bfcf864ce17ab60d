/*
 * Starts or finishes loading a topic page for a fragment. With a read task, activity and topic all
 * present, it drops the task when the topic is really not found, executes a pending task, or calls
 * initPosts when the task has finished; a running task is left alone.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;

public class TopicLoaderRunnable implements Runnable {
    final ViewTopicPageFragment fragment;

    public TopicLoaderRunnable(ViewTopicPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (ViewTopicPageFragment.getReadTask(fragment) != null && ViewTopicPageFragment.getTopicActivity(fragment) != null && ViewTopicPageFragment.getTopicActivity(fragment).getTopic() != null) {
            if (ViewTopicPageFragment.getTopicActivity(fragment).getTopic().isReallyNotFound()) {
                // With the read task cleared, later runs skip all work, because the first check
                // needs a task.
                ViewTopicPageFragment.setReadTask(fragment, null);
                return;
            }
            if (ViewTopicPageFragment.getReadTask(fragment).getStatus() == AsyncTask.Status.PENDING) {
                // The first three tasks go on the serial executor; from the fourth on, with the
                // prefer_hkgolden_api setting on by default, the thread pool is used, e.g.
                // tasksExecuted 3 picks the pool, and the counter rises on every execution.
                ViewTopicPageFragment.getReadTask(fragment).executeOnExecutor((ViewTopicPageFragment.getTopicActivity(fragment).tasksExecuted++ >= 3 && MainActivity.getSP(ViewTopicPageFragment.getTopicActivity(fragment)).getBoolean("prefer_hkgolden_api", true)) ? AsyncTask.THREAD_POOL_EXECUTOR : AsyncTask.SERIAL_EXECUTOR);
            } else if (ViewTopicPageFragment.getReadTask(fragment).getStatus() == AsyncTask.Status.FINISHED) {
                fragment.initPosts();
            }
        }
    }
}
