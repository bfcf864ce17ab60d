/*
 * Runs on the UI thread for each auto-save tick and saves the reply draft only if the fragment
 * says the last save is not too recent.
 */
package unnamed;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

class AutoSaveRunnable implements Runnable {
	final AutoSaveTimerTask	autoSaveTask;

	AutoSaveRunnable(AutoSaveTimerTask autoSaveTask) {
		this.autoSaveTask = autoSaveTask;
	}

	@Override
	public void run() {
		if (autoSaveTask.fragment.isNotSavingTooFast()) {
			ReplyFragment.saveDraft(autoSaveTask.fragment, true, false);
		}
	}
}
