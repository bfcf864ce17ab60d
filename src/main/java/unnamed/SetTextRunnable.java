/*
 * Sets the waiting thread's text view to the captured text; WaitForTextThread posts it to the UI
 * thread.
 */
package unnamed;

class SetTextRunnable implements Runnable {
    final WaitForTextThread owner;
    final CharSequence text;

    SetTextRunnable(WaitForTextThread owner, CharSequence text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        owner.textView.setText(text);
    }
}
