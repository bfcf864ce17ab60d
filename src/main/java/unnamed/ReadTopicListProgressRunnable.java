/*
 * Shows the topic-list task's progress bar and resets it to 0. The bar is looked up on the task
 * each time.
 */
package unnamed;

import android.view.View;

import net.seltera.dathkg_reborn.tasks.ReadTopicListTask;

public class ReadTopicListProgressRunnable implements Runnable {

    final ReadTopicListTask task;

    public ReadTopicListProgressRunnable(ReadTopicListTask readTopicListTask) {
        task = readTopicListTask;
    }

    @Override
    public void run() {
        ReadTopicListTask.getProgressBar(task).setVisibility(View.VISIBLE);
        ReadTopicListTask.getProgressBar(task).setProgress(0);
    }

}
