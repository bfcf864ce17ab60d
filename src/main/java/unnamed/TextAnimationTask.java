/*
 * Animates an AnimatingTextView's number from its current value to a target over a given time.
 * run() blocks for the whole duration, so it belongs on a background thread; it steps a shared
 * Motion about every 16 ms and posts each frame to the UI thread as a TextMotionUpdateRunnable,
 * which reads that Motion.
 */
package unnamed;

import android.app.Activity;

import net.seltera.dathkg_reborn.widgets.AnimatingTextView;
import net.seltera.dathkg_reborn.widgets.AnimatingTextView.Motion;

public class TextAnimationTask implements Runnable {

    final AnimatingTextView view;
    final Integer targetValue;
    final double  durationSeconds;
    final int     startValue;

    public TextAnimationTask(AnimatingTextView view, Integer targetValue,
            double durationSeconds) {
        this.view = view;
        this.targetValue = targetValue;
        this.durationSeconds = durationSeconds;
        // Captured at construction, not when run starts.
        startValue = AnimatingTextView.readValue(view);
    }

    @Override
    public void run() {
        long startMs = System.currentTimeMillis();
        Motion motion = new Motion(
                startValue, targetValue, durationSeconds, startMs);

        // E.g. 1.5 seconds gives a 1500 ms loop, roughly 90 frames at 16 ms.
        while ((System.currentTimeMillis() - startMs) < 
                (durationSeconds * 1000)) {

            // Frames are posted only when the view's context is an Activity; otherwise the loop
            // runs but the view never changes.
            if (view.getContext() instanceof Activity) {
                Activity activity = (Activity) view.getContext();
                activity.runOnUiThread(new TextMotionUpdateRunnable(this, motion));
            }

            motion.update();
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                // An interrupt ends the animation early, leaving the last posted value on screen.
                break;
            }
        }
    }

}
