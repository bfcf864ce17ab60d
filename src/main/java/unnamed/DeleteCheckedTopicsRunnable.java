/*
 * Removes from the saved store the topics in the checked list rows, rebuilds the list from page 0,
 * ends the selection action mode and saves the store in the background. The adapter's topics are
 * looked up by row index before the adapter is cleared, so the removal loop must run first.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.ActionMode;

import net.seltera.dathkg_reborn.activities.ViewTopicRecordsActivity;
import net.seltera.dathkg_reborn.utils.Database;

public class DeleteCheckedTopicsRunnable implements Runnable {

    final ViewTopicRecordsActivity activity;
    /**
     * Number of rows scanned; positions itemCount-1 down to 0 are tested.
     */
    final int itemCount;
    /**
     * Read only by the save task, to fill the count in its toast.
     */
    final int selectedCount;
    final ActionMode actionMode;

    public DeleteCheckedTopicsRunnable(ViewTopicRecordsActivity activity, int itemCount, ActionMode actionMode, int selectedCount) {
        this.activity = activity;
        this.itemCount = itemCount;
        this.actionMode = actionMode;
        this.selectedCount = selectedCount;
    }

    @Override
    public void run() {
        SparseBooleanArray toRemovePositions = ViewTopicRecordsActivity.getTopicListFragment(activity).getThListView().getCheckedItemPositions();

        // Positions are rows of the list, which a time range can make differ from the saved
        // topics, so the topic shown in each checked row is removed.
        for (int i = itemCount - 1; i >= 0; i--) {
            if (toRemovePositions.get(i)) {
                // For example, with itemCount 5 and rows 1 and 3 checked, the adapter topics at
                // indices 3 and then 1 are removed from the saved data.
                Database.getSavedTopics(activity).getSavedData().remove(ViewTopicRecordsActivity.getTopicListAdapter(activity).getTopics().get(i));
            }
        }

        // The adapter is cleared only after the loop, since the loop reads topics from it by
        // index.
        ViewTopicRecordsActivity.getTopicListAdapter(activity).clear();
        ViewTopicRecordsActivity.getTopicListFragment(activity).getPendingPages().clear();
        activity.onTopicListNewPage(ViewTopicRecordsActivity.getTopicListFragment(activity), 0);

        actionMode.finish();

        // The store is persisted on the thread pool, and DeleteTopicsSaveTask reads selectedCount
        // for its message.
        new DeleteTopicsSaveTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
