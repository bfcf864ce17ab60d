/*
 * Contract that MenuDrawerFragment.onAttach casts the activity to. The long-click result decides
 * whether the drawer closes.
 */
package net.seltera.dathkg_reborn.fragments;

import android.support.v4.app.Fragment;

public interface MenuDrawerFragment$NavigationDrawerCallbacks {
	void onNavigationDrawerItemSelected(Fragment fragment, int position);

	void onMenuDrawerClosed();

	void onMenuDrawerDragging();

	boolean onNavigationDrawerLongClicked(Fragment fragment, int position);

	void showLogin(boolean showMessage);
}
