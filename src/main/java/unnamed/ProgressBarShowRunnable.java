/*
 * Makes the given progress bar visible and resets it to 0.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

import net.seltera.dathkg_reborn.tasks.ProfileUpdateTask;

public class ProgressBarShowRunnable implements Runnable {

    final ProfileUpdateTask task;
    final ProgressBar progressBar;

    public ProgressBarShowRunnable(ProfileUpdateTask profileUpdateTask, ProgressBar progressBar) {
        task = profileUpdateTask;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

}
