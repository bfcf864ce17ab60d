/*
 * Wakes every thread waiting on the posting task's lock, holding that lock so notifyAll is legal.
 */
package unnamed;

import net.seltera.dathkg_reborn.tasks.PostingTask;

public class PostingWakeRunnable implements Runnable {

    final PostingTask task;

    public PostingWakeRunnable(PostingTask postingTask) {
        task = postingTask;
    }

    @Override
    public void run() {
        synchronized (PostingTask.getLock(task)) {
            PostingTask.getLock(this.task).notifyAll();
        }
    }

}
