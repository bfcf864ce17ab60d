/*
 * Applies one progress report to a photo's progress bar on the UI thread, hiding the bar once
 * complete and otherwise showing a percentage.
 */
package unnamed;

import android.view.View;

class ProgressUpdateRunnable implements Runnable {

    final ImageProgressCallback owner;
    final long bytesDone;
    final long bytesTotal;

    ProgressUpdateRunnable(ImageProgressCallback progressCallback, long done, long total) {
        owner = progressCallback;
        bytesDone = done;
        bytesTotal = total;
    }

    @Override
    public void run() {
        // Equal counts mean the load is complete, and this includes 0 of 0.
        if (bytesDone == bytesTotal) {
            owner.progressBar.setVisibility(View.GONE);
        } else {
            owner.progressBar.setVisibility(View.VISIBLE);
            // The percentage is computed in double and then truncated, so 512 of 2048 gives 25.
            owner.progressBar.setProgress((int) (100 * ((double) bytesDone / bytesTotal)));
        }
    }
}
