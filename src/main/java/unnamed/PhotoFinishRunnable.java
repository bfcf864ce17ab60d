/*
 * Finishes the given PhotoActivity when run, so closing it can be handed over as a Runnable.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.PhotoActivity;

public class PhotoFinishRunnable implements Runnable
{
	final PhotoActivity activity;
	
	public PhotoFinishRunnable(PhotoActivity photoActivity)
	{
		activity = photoActivity;
	}

	@Override
	public void run()
	{
		activity.finish();
	}
}
