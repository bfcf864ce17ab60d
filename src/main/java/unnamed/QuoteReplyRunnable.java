/*
 * Opens the reply fragment, then starts WaitForEditorTask, which waits for the editor to exist and
 * fills it with quote placeholders for postsToQuote.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;

public class QuoteReplyRunnable implements Runnable {

    final ViewTopicActivity activity;
    final List postsToQuote;

    public QuoteReplyRunnable(ViewTopicActivity activity, List postsToQuote) {
        this.activity = activity;
        this.postsToQuote = postsToQuote;
    }

    @Override
    public void run() {
        activity.showReplyFragment();
        // The thread-pool executor keeps the polling wait from queuing behind other AsyncTasks on
        // the default serial executor.
        new WaitForEditorTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
