/*
 * UI-thread step of SaveStatusTimerTask that refreshes the fragment's save-status text.
 */
package unnamed;

class SaveStatusUpdater implements Runnable {
	final SaveStatusTimerTask	task;

	SaveStatusUpdater(SaveStatusTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.updateSaveStatusText();
	}
}
