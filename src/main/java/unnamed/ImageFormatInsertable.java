/*
 * FormatInsertable for image tags, with all text taken from the host activity's string resources.
 * With nothing selected, it wraps a placeholder between the start and end tags.
 */
package unnamed;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.ReplyFragment;
import net.seltera.dathkg_reborn.interfaces.FormatInsertable;

public class ImageFormatInsertable implements FormatInsertable {
	final ReplyFragment	fragment;

	public ImageFormatInsertable(ReplyFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getNonSelectText() {
		return getStartTag() + ReplyFragment.getHostActivity(fragment).getString(R.string.image_here) + getEndTag();
	}

	@Override
	public String getStartTag() {
		return ReplyFragment.getHostActivity(fragment).getString(R.string.hkg_image_start_tag);
	}

	@Override
	public String getEndTag() {
		return ReplyFragment.getHostActivity(fragment).getString(R.string.hkg_image_end_tag);
	}

	/**
	 * A count of 0 with a null title means a StyleChooserClickListener built on this would list no
	 * items.
	 */
	@Override
	public int getCount() {
		return 0;
	}

}
