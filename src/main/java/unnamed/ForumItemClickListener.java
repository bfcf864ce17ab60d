/*
 * Passes a tap on a forum list row to the fragment's selectItem with the row position; the view
 * and row id are not used.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import net.seltera.dathkg_reborn.fragments.ForumSelectDrawerFragment;

public class ForumItemClickListener implements AdapterView.OnItemClickListener {
	final ForumSelectDrawerFragment f;

	public ForumItemClickListener(ForumSelectDrawerFragment f) {
		this.f = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		f.selectItem(position);
	}
}
