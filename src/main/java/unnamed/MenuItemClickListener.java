/*
 * Passes a tap on a menu drawer row to MenuDrawerFragment.selectItem with the fragment and the row
 * position; the view and id are not used.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import net.seltera.dathkg_reborn.fragments.MenuDrawerFragment;

public class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MenuDrawerFragment f;

	public MenuItemClickListener(MenuDrawerFragment f) {
		this.f = f;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MenuDrawerFragment.selectItem(f, position);
	}
}
