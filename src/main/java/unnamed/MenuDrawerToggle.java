/*
 * Extends the action bar drawer toggle for the menu drawer fragment. Opening and closing refresh
 * the options menu, but only while the fragment is attached. Closing and the start of a drag also
 * reach the fragment's callbacks when they are set. Sliding enables MainActivity's swipe-refresh
 * layout only at offset 0 with isOnTop() true, and is skipped when the fragment is detached or
 * hosted by another activity.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.MenuDrawerFragment;

public class MenuDrawerToggle extends ActionBarDrawerToggle {
	final MenuDrawerFragment fragment;

	public MenuDrawerToggle(MenuDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.fragment = fragment;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		// The isAdded check guards getActivity(), which returns null once the fragment is
		// detached. Close callbacks are also sent only while attached.
		if (fragment.isAdded()) {
			fragment.getActivity().supportInvalidateOptionsMenu();
			if (MenuDrawerFragment.getCallbacks(fragment) != null) MenuDrawerFragment.getCallbacks(fragment).onMenuDrawerClosed();
		}
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		if (fragment.isAdded()) {
			fragment.getActivity().supportInvalidateOptionsMenu();
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		super.onDrawerSlide(drawerView, slideOffset);
		// Unlike a bare cast, the instanceof test lets this toggle sit in any activity. There, as
		// in a detached state, sliding leaves swipe refresh untouched.
		if (fragment.isAdded() && fragment.getActivity() instanceof MainActivity) {
			// Lock swipe refresh layout when drawer is visible
			if (slideOffset == 0 && ((MainActivity) fragment.getActivity()).isOnTop())
				((MainActivity) fragment.getActivity()).getLaySwipe().setEnabled(true);
			else ((MainActivity) fragment.getActivity()).getLaySwipe().setEnabled(false);
		}
	}

	@Override
	public void onDrawerStateChanged(int state) {
		super.onDrawerStateChanged(state);
		// Only STATE_DRAGGING is forwarded; settling and idle states reach the superclass alone.
		if (MenuDrawerFragment.getCallbacks(fragment) != null) if (state == DrawerLayout.STATE_DRAGGING) {
			MenuDrawerFragment.getCallbacks(fragment).onMenuDrawerDragging();
		}
	}

}
