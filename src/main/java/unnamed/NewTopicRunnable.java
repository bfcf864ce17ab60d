/*
 * Final step of the new-topic chain, run after the preview: it removes the reply fragment, clears
 * the draft-restore flag and submits the topic.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.tasks.NewTopicTask;

class NewTopicRunnable implements Runnable {

    final PostPreviewRunnable parent;

    NewTopicRunnable(PostPreviewRunnable parent) {
        this.parent = parent;
    }


    @Override
    public void run() {
        parent.request.activity.destroyReplyFragment();

        // restore_new_topic_from_draft is set to false before the submit task starts.
        MainActivity.getSP(parent.request.activity).edit().putBoolean("restore_new_topic_from_draft", false).apply();

        // The forum is read from the forum drawer at submission time. THREAD_POOL_EXECUTOR lets
        // the task run in parallel instead of queuing on AsyncTask's serial default executor.
        new NewTopicTask(
                parent.request.activity,
                parent.request.title,
                parent.request.body,
                MainActivity.getForumSelectDrawerFragment(parent.request.activity).getForum())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
