/*
 * Closes the topic screen when its topic has no author, and otherwise does nothing.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;

public class FinishIfNoAuthorRunnable implements Runnable {

    final ViewTopicActivity activity;

    public FinishIfNoAuthorRunnable(ViewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getTopic2 must return non-null here, or this line throws.
        if (ViewTopicActivity.getTopic2(activity).getAuthor() == null) {
            activity.finish();
        }
    }
};
