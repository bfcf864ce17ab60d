/*
 * Defines the contract that ForumSelectDrawerFragment.onAttach casts the activity to: it is told
 * about selections and drawer state changes.
 */
package net.seltera.dathkg_reborn.fragments;

import android.support.v4.app.Fragment;

/**
 * Callbacks interface that all activities using this fragment must implement.
 */
public interface ForumSelectDrawerFragment$NavigationDrawerCallbacks {
	/**
	 * Called when an item in the navigation drawer is selected.
	 */
	void onNavigationDrawerItemSelected(Fragment fragment, int position);

	void onMenuDrawerClosed();

	void onMenuDrawerDragging();
}
