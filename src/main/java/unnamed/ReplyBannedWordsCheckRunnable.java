/*
 * Second step of the sending chain: it runs the banned-words check and gives ReplyPreviewRunnable
 * as the follow-on action.
 */
package unnamed;

import net.seltera.dathkg_reborn.utils.MiscUtils;

class ReplyBannedWordsCheckRunnable implements Runnable {

    final DatQuoteCheckRunnable quoteCheck;

    ReplyBannedWordsCheckRunnable(DatQuoteCheckRunnable quoteCheck) {
        this.quoteCheck = quoteCheck;
    }

    @Override
    public void run() {
        Runnable previewRunnable = new ReplyPreviewRunnable(this);
        // Only a lowercased copy is checked; the text sent later keeps its case.
        MiscUtils.bannedWordsCheck(quoteCheck.activity, quoteCheck.text.toLowerCase(), previewRunnable);
    }
}
