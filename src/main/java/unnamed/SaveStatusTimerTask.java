/*
 * Keeps the save-status text current from the timer thread. On each tick it checks that the
 * fragment is attached, the reply view is visible and the screen is on. It then posts
 * SaveStatusUpdater to the UI thread. A hidden view or a dark screen only skips that tick.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import java.util.TimerTask;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.interfaces.ReplyingActivity;

public class SaveStatusTimerTask extends TimerTask {
	final ReplyFragment	fragment;

	public SaveStatusTimerTask(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public synchronized void run() {
		if (ReplyFragment.getHostActivity(fragment) != null && fragment.isAdded()) {
			if (((ReplyingActivity) ReplyFragment.getHostActivity(fragment)).isReplyFragmentVisible()) {
				final PowerManager pm = (PowerManager) ReplyFragment.getHostActivity(fragment).getSystemService(
						Context.POWER_SERVICE);
				if (pm != null && pm.isScreenOn()) {
					ReplyFragment.getHostActivity(fragment).runOnUiThread(new SaveStatusUpdater(this));
				}
			}
		} else {
			// With no host activity or a detached fragment, the task cancels itself so the timer
			// stops running it.
			cancel();
		}
	}
}
