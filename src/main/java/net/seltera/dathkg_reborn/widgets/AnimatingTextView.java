package net.seltera.dathkg_reborn.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.TextAnimationTask;

/**
 * A TextView that shows a number followed by a suffix and counts up or down to a new number
 * instead of jumping to it. Each animation runs a TextAnimationTask on its own thread; a new one
 * interrupts the one still running.
 */
public class AnimatingTextView extends TextView {

    private int    value;
    private String suffix = "";
    private Thread animation;

    public AnimatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int readValue(AnimatingTextView view) {
        return view.value;
    }

    /**
     * Animates from the number shown now to target over the given seconds. A null target shows
     * nothing.
     */
    public void setText(Integer target, double durationSeconds) {
        if (animation != null) animation.interrupt();
        if (target == null) {
            animation = null;
            setText("");
            return;
        }
        animation = new Thread(new TextAnimationTask(this, target, durationSeconds));
        animation.start();
    }

    /**
     * The suffix is shown after the number from now on, e.g. " (+1)".
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
        update(value);
    }

    /**
     * Shows one frame; call on the UI thread.
     */
    public void update(long frameValue) {
        value = (int) frameValue;
        setText(String.valueOf(frameValue).concat(suffix));
    }

    /**
     * An ease-out run from start to target over durationSec, timed from startTime (epoch ms).
     */
    public static class Motion {
        private static final int FRAME_MS = 16;

        private final int    start;
        private final int    target;
        private final double durationMs;
        private final long   startTime;
        private double       value;

        public Motion(int start, Integer target, double durationSec, long startTime) {
            this.start = start;
            this.target = target;
            this.durationMs = durationSec * 1000;
            this.startTime = startTime;
            this.value = start;
        }

        public double getValue() {
            return value;
        }

        /**
         * Moves the value to where it is due one frame from now, so the last frame of a run lands
         * on the target.
         */
        public void update() {
            double t = Math.min(1, (System.currentTimeMillis() - startTime + FRAME_MS) / durationMs);
            value = start + (target - start) * (1 - Math.pow(1 - t, 3));
        }
    }
}
