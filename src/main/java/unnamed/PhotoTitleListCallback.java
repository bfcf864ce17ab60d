/*
 * Moves to the image picked from the title list by setting the title indicator, which moves its
 * pager. Picking the page already shown does nothing.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallback;

import net.seltera.dathkg_reborn.activities.PhotoActivity;

class PhotoTitleListCallback implements ListCallback
{
	final PhotoTitleItemClickListener owner;
	
	PhotoTitleListCallback(PhotoTitleItemClickListener photoTitleItemClickListener)
	{
		owner = photoTitleItemClickListener;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text)
	{
		if (which != owner.activity.mPager.getCurrentItem())
		{
			try
			{
				owner.activity.titleIndicator.setCurrentItem(which);
			}
			catch (final IllegalStateException IllegalStateException)
			{
				// If the indicator throws IllegalStateException, the adapter is told its data
				// changed and the move is tried once more. A second exception is not caught.
				PhotoActivity.getPagerAdapterOf(owner.activity).notifyDataSetChanged();
				owner.activity.titleIndicator.setCurrentItem(which);
			}
		}
	}
}
