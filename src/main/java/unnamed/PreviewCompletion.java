/*
 * Runs after a draft preview on another member's profile: it closes the reply fragment, then sends
 * the draft's hint and text as a private message to that profile's member.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.tasks.PMTask;

class PreviewCompletion implements Runnable {
    final AboutMeUpdater parent;

    PreviewCompletion(AboutMeUpdater parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.draft.activity.destroyReplyFragment();
        PMTask task = new PMTask(parent.draft.activity, parent.draft.activity.getMember(), parent.draft.hint, parent.draft.text);
        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
