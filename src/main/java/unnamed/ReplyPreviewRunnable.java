/*
 * Third step of the sending chain: it shows a preview of the reply text and hands SendPostRunnable
 * over as the action that sends it.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

/**
 * Reaches the activity, subject and text through the banned-words step and its quote-check step.
 */
class ReplyPreviewRunnable implements Runnable {

    final ReplyBannedWordsCheckRunnable bannedCheck;

    ReplyPreviewRunnable(ReplyBannedWordsCheckRunnable bannedCheck) {
        this.bannedCheck = bannedCheck;
    }

    @Override
    public void run() {
        // The subject is passed only for a private-message topic; a topic reply has none.
        DatTopicUtils.previewPost(bannedCheck.quoteCheck.activity,
                ViewTopicActivity.getTopic2(bannedCheck.quoteCheck.activity) instanceof HKGPMTopic ? bannedCheck.quoteCheck.subject : null,
                bannedCheck.quoteCheck.text, null, new SendPostRunnable(this));
    }
}
