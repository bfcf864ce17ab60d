/*
 * Runs a DeletePMCallback for the given activity and action mode on the calling thread at the
 * moment run is called.
 */
package unnamed;

import android.view.ActionMode;

import net.seltera.dathkg_reborn.activities.PMListActivity;
import net.seltera.dathkg_reborn.callbacks.DeletePMCallback;

public class DeletePMRunnable implements Runnable
{
	final PMListActivity activity;
	final ActionMode mode;
	
	public DeletePMRunnable(PMListActivity pmListActivity, ActionMode mode2)
	{
		activity = pmListActivity;
		mode = mode2;
	}

	@Override
	public void run()
	{
		new DeletePMCallback(activity, mode).run();
	}
}
