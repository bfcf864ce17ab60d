/*
 * When the centre title of the page indicator is tapped, shows a list dialog of all image titles.
 * A pick from that list is handled by PhotoTitleListCallback.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.viewpagerindicator.TitlePageIndicator.OnCenterItemClickListener;

import net.seltera.dathkg_reborn.activities.PhotoActivity;

public class PhotoTitleItemClickListener implements OnCenterItemClickListener
{
	final PhotoActivity activity;
	
	public PhotoTitleItemClickListener(PhotoActivity photoActivity)
	{
		activity = photoActivity;
	}

	@Override
	public void onCenterItemClick(int position)
	{
		// With exactly one URL there is no other image to jump to, so the tap does nothing.
		if (activity.getUrls().size() != 1)
		{
			final Builder builder = new Builder(activity);
			builder.items((CharSequence[]) (PhotoActivity.getTitlesOf(activity).toArray(new String[PhotoActivity.getTitlesOf(activity).size()])));
			builder.itemsCallback(new PhotoTitleListCallback(this));
			builder.show();
		}
	}
}
