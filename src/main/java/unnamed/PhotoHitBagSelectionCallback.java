/*
 * Turns the indices ticked in a multi-choice dialog into matching lists of image URLs and titles.
 * It then starts one HitBagTask for them on the shared thread pool, with the activity's topic ID
 * and referer.
 */
package unnamed;

import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice;

import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.activities.PhotoActivity;
import net.seltera.dathkg_reborn.tasks.HitBagTask;

public class PhotoHitBagSelectionCallback implements ListCallbackMultiChoice
{
	final PhotoActivity activity;
	
	public PhotoHitBagSelectionCallback(PhotoActivity photoActivity)
	{
		activity = photoActivity;
	}

	@Override
	public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text)
	{
		final List bagUrls = new ArrayList();
		final List bagLabels = new ArrayList();
		// Example: which = [0, 2] takes the first and third URL and title. An empty selection
		// still starts a task with empty lists.
		for (final int i : which)
		{
			bagUrls.add(activity.getUrls().get(i));
			bagLabels.add(PhotoActivity.getTitlesOf(activity).get(i));
		}
		
		new HitBagTask(activity, bagUrls, bagLabels, PhotoActivity.getTopicIdOf(activity), activity.getReferer()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Returning true accepts the selection.
		return true;
	}
}
