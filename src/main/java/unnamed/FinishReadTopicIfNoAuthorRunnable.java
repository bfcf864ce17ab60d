/*
 * Closes the topic reader's parent when the loaded topic has no author, by checking the task's
 * topic and calling finish() on the fragment's parent.
 */
package unnamed;

import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

public class FinishReadTopicIfNoAuthorRunnable implements Runnable {

    final ReadTopicTask task;

    public FinishReadTopicIfNoAuthorRunnable(ReadTopicTask readTopicTask) {
        task = readTopicTask;
    }

    @Override
    public void run() {
        if (ReadTopicTask.getTopic(task).getAuthor() == null) {
            ReadTopicTask.getFragment(task).getParent().finish();
        }
    }

}
