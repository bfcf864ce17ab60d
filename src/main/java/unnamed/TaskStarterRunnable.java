/*
 * Starts the fragment's pending AsyncTask on the thread-pool executor, then clears the pending
 * slot. The clear matters because an AsyncTask instance can be executed only once.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.fragments.ReplyFragment;

public class TaskStarterRunnable implements Runnable {

	final ReplyFragment fragment;

	public TaskStarterRunnable(ReplyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ReplyFragment.getPendingTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		ReplyFragment.setPendingTask(fragment, null);
	}
}
