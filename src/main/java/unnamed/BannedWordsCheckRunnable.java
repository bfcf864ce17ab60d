/*
 * Starts the new-topic chain: the banned-word check, then PostPreviewRunnable's preview, then
 * NewTopicRunnable's submission, each step receiving the next one as its callback.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.MiscUtils;

public class BannedWordsCheckRunnable implements Runnable {

    final MainActivity activity;
    final String title;
    final String body;

    public BannedWordsCheckRunnable(MainActivity activity, String title, String body) {
        this.activity = activity;
        this.title = title;
        this.body = body;
    }

    @Override
    public void run() {
        Runnable afterEnter = new PostPreviewRunnable(this);

        // Title and body are joined with no separator and lowercased before the check, and
        // afterEnter is the continuation passed to the checker.
        MiscUtils.bannedWordsCheck(activity, title.concat(body).toLowerCase(), afterEnter);
    }
}
