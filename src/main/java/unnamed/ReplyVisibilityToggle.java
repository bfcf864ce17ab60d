/*
 * Toggles the reply pane: when isReplyFragmentVisible is true it closes the reply and refreshes,
 * otherwise it opens the reply through MainActivity's static helpers.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;

public class ReplyVisibilityToggle implements Runnable {

    final MainActivity activity;

    public ReplyVisibilityToggle(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isReplyFragmentVisible()) {
            MainActivity.closeReplyAndRefresh(activity);
        } else {
            MainActivity.openReply(activity);
        }
    }
}
