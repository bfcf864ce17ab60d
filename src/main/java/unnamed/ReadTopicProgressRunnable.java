/*
 * Makes the given progress bar visible and sets it to 0. The task reference is stored but not used
 * by run().
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import net.seltera.dathkg_reborn.tasks.ReadTopicTask;

public class ReadTopicProgressRunnable implements Runnable {

    final ReadTopicTask task;
    final ProgressBar progressBar;

    public ReadTopicProgressRunnable(ReadTopicTask readTopicTask, ProgressBar progressBar) {
        task = readTopicTask;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

}
