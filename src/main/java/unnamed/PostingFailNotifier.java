/*
 * Decrements the task's failCount and then wakes every thread waiting on the task's lock.
 */
package unnamed;

import net.seltera.dathkg_reborn.tasks.PostingTask;

public class PostingFailNotifier implements Runnable {

    final PostingTask task;

    public PostingFailNotifier(PostingTask postingTask) {
        task = postingTask;
    }

    @Override
    public void run() {
        task.failCount--;
        synchronized (PostingTask.getLock(task)) {
            PostingTask.getLock(task).notifyAll();
        }
    }

}
