/*
 * Extends the action bar drawer toggle for the forum-select drawer and forwards drawer events to
 * the fragment. Closing the drawer and starting a drag notify the fragment's callbacks when they
 * are set. Opening refreshes the options menu while the fragment is attached. Sliding enables
 * MainActivity's swipe-refresh layout only when the drawer is fully closed and isOnTop() is true.
 */
package unnamed;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.fragments.ForumSelectDrawerFragment;

public class ForumDrawerToggle extends ActionBarDrawerToggle {
	final ForumSelectDrawerFragment fragment;

	public ForumDrawerToggle(ForumSelectDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.fragment = fragment;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		// getCallbacks can return null; the notification is then skipped and only the superclass
		// handles the close.
		if (ForumSelectDrawerFragment.getCallbacks(fragment) != null) ForumSelectDrawerFragment.getCallbacks(fragment).onMenuDrawerClosed();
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
		// The fragment's activity is cast to MainActivity without a check, so it must be one here.
		// An offset of exactly 0 (fully closed) with isOnTop() true enables swipe refresh; any
		// partial offset, such as 0.3 mid-drag, disables it.
		super.onDrawerSlide(drawerView, slideOffset);
		// Lock swipe refresh layout when drawer is visible
		if (slideOffset == 0 && ((MainActivity) fragment.getActivity()).isOnTop())
			((MainActivity) fragment.getActivity()).getLaySwipe().setEnabled(true);
		else ((MainActivity) fragment.getActivity()).getLaySwipe().setEnabled(false);
	}

	@Override
	public void onDrawerStateChanged(int state) {
		super.onDrawerStateChanged(state);
		// Only the start of a drag is forwarded; idle and settling states reach the superclass
		// alone.
		if (ForumSelectDrawerFragment.getCallbacks(fragment) != null) if (state == DrawerLayout.STATE_DRAGGING) {
			ForumSelectDrawerFragment.getCallbacks(fragment).onMenuDrawerDragging();
		}
	}
}
