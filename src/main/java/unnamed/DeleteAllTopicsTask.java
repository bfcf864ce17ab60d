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
        final int size = LMActivity.getTopicAdapter(activity).getTopics().size();
        int[] count = new int[] { 0 };
        for (HKGTopic topic : LMActivity.getTopicAdapter(activity).getTopics()) {
            DeleteLMCallback.deleteLM(activity, topic, size, count);
        }
    }
}
