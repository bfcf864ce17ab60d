/*
 * Base thread that sleeps for a fixed delay, runs the subclass's action and then removes the text
 * view's hash code from the image getter's container task collection.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

import net.seltera.dathkg_reborn.handlers.DatImageGetter;

public abstract class DelayedAction extends Thread {
    protected final Activity activity;
    protected final TextView textView;
    protected final long delayMillis;

    public DelayedAction(Activity activity, TextView textView, long delayMillis) {
        this.activity = activity;
        this.textView = textView;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            // An interrupt during the sleep skips performAction but still reaches the removal
            // below.
            Thread.sleep(delayMillis);
            performAction();
        } catch (InterruptedException ignored) {
        }
        DatImageGetter.getContainerTasks().remove(Integer.valueOf(textView.hashCode()));
    }

    public abstract void performAction();
}
