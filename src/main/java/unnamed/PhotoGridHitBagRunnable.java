/*
 * Starts a HitBagTask for a whole topic on the shared thread pool. It reads the topic and its URL
 * from the current ViewTopicActivity instance when run, not when the runnable is built.
 */
package unnamed;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.activities.PhotoGridActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.tasks.HitBagTask;

public class PhotoGridHitBagRunnable implements Runnable
{
	final PhotoGridActivity activity;
	
	public PhotoGridHitBagRunnable(PhotoGridActivity photoGridActivity)
	{
		activity = photoGridActivity;
	}

	@Override
	public void run()
	{
		final HKGTopic topic = ViewTopicActivity.getInstance().getTopic();
		new HitBagTask(activity, topic, ViewTopicActivity.getInstance().getURL()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
