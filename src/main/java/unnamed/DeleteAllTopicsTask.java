/*
 * Deletes every topic in the LM activity's topic list by calling DeleteLMCallback.deleteLM once
 * per topic.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.callbacks.DeleteLMCallback;
import net.seltera.dathkg_reborn.data.HKGTopic;

public class DeleteAllTopicsTask implements Runnable {
    final LMActivity activity;

    public DeleteAllTopicsTask(LMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The size is taken once before the loop, and every call gets it along with the same
        // two-element int array, so any count kept in that array is shared by all the calls.
        final int size = LMActivity.getTopicListAdapter(activity).getTopics().size();
        int[] count = new int[] { 0, 0 };
        for (HKGTopic topic : LMActivity.getTopicListAdapter(activity).getTopics()) {
            DeleteLMCallback.deleteLM(activity, topic, size, count);
        }
    }
}
