/*
 * Syncs the menu drawer toggle's indicator with the drawer state first, then calls
 * showLoginIfFirstVisit on the fragment.
 */
package unnamed;

import net.seltera.dathkg_reborn.fragments.MenuDrawerFragment;

public class MenuDrawerSyncRunnable implements Runnable {
	final MenuDrawerFragment fragment;

	public MenuDrawerSyncRunnable(MenuDrawerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		MenuDrawerFragment.getDrawerToggle(fragment).syncState();
		MenuDrawerFragment.showLoginIfFirstVisit(fragment);
	}
}
