/*
 * Delegates a long press on a menu drawer row to MenuDrawerFragment.handleLongClick. Its boolean
 * result tells the list whether the press was consumed.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import net.seltera.dathkg_reborn.fragments.MenuDrawerFragment;

public class MenuItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MenuDrawerFragment f;

	public MenuItemLongClickListener(MenuDrawerFragment f) {
		this.f = f;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return MenuDrawerFragment.handleLongClick(f, position);
	}
}
