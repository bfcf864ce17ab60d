/*
 * Wipes every saved topic, empties the visible list and its pending pages, and reloads page 0 so
 * the empty state shows. It then persists the cleared store on the thread pool.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.ViewTopicRecordsActivity;
import net.seltera.dathkg_reborn.utils.Database;

public class ClearSavedTopicsRunnable implements Runnable {

    final ViewTopicRecordsActivity activity;

    public ClearSavedTopicsRunnable(ViewTopicRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Database.getSavedTopics(activity).getSavedData().clear();
        ViewTopicRecordsActivity.getTopicListAdapter(activity).clear();
        ViewTopicRecordsActivity.getTopicListFragment(activity).getPendingPages().clear();
        activity.onTopicListNewPage(ViewTopicRecordsActivity.getTopicListFragment(activity), 0);

        // Saving runs off the calling thread, and SaveTopicsTask shows the completion toast when
        // it finishes.
        new SaveTopicsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
