/*
 * Last step of the sending chain: it closes the reply fragment, then sends the text. A
 * private-message topic uses PMTask, addressed to the topic author with the subject. Any other
 * topic uses ReplyTask.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.tasks.PMTask;
import net.seltera.dathkg_reborn.tasks.ReplyTask;

class SendPostRunnable implements Runnable {

    final ReplyPreviewRunnable previewRunnable;

    SendPostRunnable(ReplyPreviewRunnable previewRunnable) {
        this.previewRunnable = previewRunnable;
    }

    @Override
    public void run() {
        // The fragment is destroyed before either task starts.
        previewRunnable.bannedCheck.quoteCheck.activity.destroyReplyFragment();
        if (ViewTopicActivity.getTopic2(previewRunnable.bannedCheck.quoteCheck.activity) instanceof HKGPMTopic) {
            new PMTask(previewRunnable.bannedCheck.quoteCheck.activity,
                    ViewTopicActivity.getTopic2(previewRunnable.bannedCheck.quoteCheck.activity).getAuthor(),
                    previewRunnable.bannedCheck.quoteCheck.subject, previewRunnable.bannedCheck.quoteCheck.text)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // The flag is cleared before the reply task starts.
            ViewTopicActivity.getTopic2(previewRunnable.bannedCheck.quoteCheck.activity).restoreReplyFromDraft = false;
            new ReplyTask(previewRunnable.bannedCheck.quoteCheck.activity,
                    ViewTopicActivity.getTopic2(previewRunnable.bannedCheck.quoteCheck.activity),
                    previewRunnable.bannedCheck.quoteCheck.text)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Called right after the task is started, not after it finishes, and only for topic
            // replies.
            previewRunnable.bannedCheck.quoteCheck.activity.savePostNumber();
        }
    }
}
