package unnamed;

import net.seltera.dathkg_reborn.utils.MiscUtils;

/**
 * Runs the banned-word check on the lowercased text and goes on to the preview when it passes.
 */
class BannedWordsCheckRunnable2 implements Runnable {

    final DatQuoteCheckRunnable quoteCheck;

    BannedWordsCheckRunnable2(DatQuoteCheckRunnable quoteCheck) {
        this.quoteCheck = quoteCheck;
    }

    @Override
    public void run() {
        Runnable previewRunnable = new PostPreviewRunnable2(this);
        // Lowercasing lets the check match words regardless of case; the text that is sent is not
        // changed.
        MiscUtils.bannedWordsCheck(quoteCheck.activity, quoteCheck.text.toLowerCase(), previewRunnable);
    }
}
