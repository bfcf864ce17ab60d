/*
 * One animation frame, run on the UI thread: rounds the Motion's current value and writes it to
 * the parent task's view, e.g. 41.6 shows as 42.
 */
package unnamed;

import net.seltera.dathkg_reborn.widgets.AnimatingTextView.Motion;

class TextMotionUpdateRunnable implements Runnable {

    final TextAnimationTask parent;
    final Motion            motion;

    TextMotionUpdateRunnable(TextAnimationTask parent, Motion motion) {
        this.parent = parent;
        this.motion = motion;
    }

    @Override
    public void run() {
        parent.view.update(Math.round(motion.getValue()));
    }

}
