/*
 * Holds a delete for the LM activity and, when run, builds a DeleteLMCallback from the activity
 * and the given action mode and runs it at once.
 */
package unnamed;

import android.view.ActionMode;

import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.callbacks.DeleteLMCallback;

public class DeleteTopicTask implements Runnable {
    final LMActivity activity;
    final ActionMode mode;

    public DeleteTopicTask(LMActivity activity, ActionMode mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        new DeleteLMCallback(activity, mode).run();
    }
}
