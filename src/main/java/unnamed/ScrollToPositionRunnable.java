/*
 * Smooth-scrolls the fragment's recycler view to the task's target position; a
 * NullPointerException is swallowed, so a missing view or position does nothing.
 */
package unnamed;

class ScrollToPositionRunnable implements Runnable {
    final ScrollToReplyTask task;

    ScrollToPositionRunnable(ScrollToReplyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.fragment.mRecyclerView.smoothScrollToPosition(task.position);
        } catch (NullPointerException ignored) {
        }
    }
}
