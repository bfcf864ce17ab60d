/*
 * Starts a HitBagTask on the shared thread pool for the given image URLs and titles. The topic ID
 * and URL come from the current ViewTopicActivity instance, which must exist when run is called.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.List;

import net.seltera.dathkg_reborn.activities.PhotoGridActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.tasks.HitBagTask;

public class PhotoGridHitBagListRunnable implements Runnable
{
	final PhotoGridActivity activity;
	final List titles;
	final List urls;
	
	/**
	 * The constructor takes urls before titles, the same order the task receives them.
	 */
	public PhotoGridHitBagListRunnable(final PhotoGridActivity photoGridActivity, final List urls2, final List titles2)
	{
		activity = photoGridActivity;
		urls = urls2;
		titles = titles2;
	}
	
	@Override
	public void run()
	{
		new HitBagTask(activity, urls, titles, ViewTopicActivity.getInstance().getTopic().getId(), ViewTopicActivity.getInstance().getURL()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
}
