/*
 * Runnable that re-renders one reply of the task's topic and reports progress. Several instances
 * share the counter array and the topics set, and each one advances the shared count by one.
 */
package unnamed;

import java.util.Set;

import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

public class PostProcessRunnable implements Runnable {

    final ReadTopicTask task;
    final int index;
    final int[] counter;
    final Set topics;

    public PostProcessRunnable(ReadTopicTask readTopicTask, int index, int[] counter, Set topics) {
        task = readTopicTask;
        this.index = index;
        this.counter = counter;
        this.topics = topics;
    }

    @Override
    public void run() {
        // The reply is picked by its position in the topic's reply list, so the index must be
        // within that list.
        final HKGPost post = ReadTopicTask.getTopic(task).getReplies().get(index);
        // Prepared HTML is cleared before getProcessedHTML is called with the parent activity.
        post.clearPreparedHTML();
        post.getProcessedHTML(ReadTopicTask.getFragment(task).getParent());
        // The counter is read before it is incremented. With 10 topics, a counter of 0 gives
        // 0/10*15+83 = 83, and a counter of 9 gives 96.5, which truncates to 96. Values stay in
        // the range 83 to below 98.
        final int progressPercent = (int) ((double) counter[0]++ / topics.size() * 15. + 83.);
        ReadTopicTask.invokePublishProgress(task, new Integer[]{progressPercent});
    }

}
