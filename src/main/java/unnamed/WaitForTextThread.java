/*
 * After the initial delay, polls the text view every delay period until its text is non-blank,
 * then posts that text back to it on the UI thread through SetTextRunnable; errors, including
 * interrupts, are only printed.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

public class WaitForTextThread extends DelayedAction {
    public WaitForTextThread(Activity activity, TextView textView, long delayMillis) {
        super(activity, textView, delayMillis);
    }

    @Override
    public void performAction() {
        try {
            CharSequence text;
            while ((text = textView.getText()).toString().trim().isEmpty()) Thread.sleep(delayMillis);
            activity.runOnUiThread(new SetTextRunnable(this, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
