/*
 * Left-hand drawer that lists the shared MainActivity profile adapter and passes taps and long
 * presses to the hosting activity's callbacks. The list listeners, MenuDrawerToggle and
 * MenuDrawerSyncRunnable are all built with this fragment. They reach its private members through
 * the static bridge methods. setUp must run before drawer, menu or configuration events, because
 * it is the only place that sets drawerLayout, drawerView and drawerToggle. showLoginIfFirstVisit
 * uses a preference flag so that the login prompt and the opening of the other drawer happen at
 * most once.
 */
package net.seltera.dathkg_reborn.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;

import unnamed.MenuItemClickListener;
import unnamed.MenuItemLongClickListener;
import unnamed.MenuDrawerToggle;
import unnamed.MenuDrawerSyncRunnable;

public class MenuDrawerFragment extends Fragment {

	/**
	 * Preference flag set to true once the first-visit login prompt has been handled, whether or
	 * not a callback was available.
	 */
	public static final String PREF_SHOWED_LOGIN_TO_USER = "profile_showed_login";

	@Bind(R.id.side_menu_list)
	ListView mDrawerListView;

	private DrawerLayout drawerLayout;
	private View drawerView;
	private NavigationDrawerCallbacks callbacks;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Row to check when the list view is created, updated by every selectItem call.
	 */
	private int selectedPosition = 0;

	/**
	 * These static methods give code that holds this fragment access to its private fields and
	 * methods.
	 */
	public static NavigationDrawerCallbacks getCallbacks(MenuDrawerFragment parent) {
		return parent.callbacks;
	}

	public static void selectItem(MenuDrawerFragment parent, int position) {
		parent.selectItem(position);
	}

	public static ActionBarDrawerToggle getDrawerToggle(MenuDrawerFragment parent) {
		return parent.drawerToggle;
	}

	public static boolean handleLongClick(MenuDrawerFragment parent, int selectedASection) {
		return parent.handleLongClick(selectedASection);
	}

	public static void showLoginIfFirstVisit(final MenuDrawerFragment parent) {
		parent.showLoginIfFirstVisit();
	}

	public DrawerLayout getmDrawerLayout() {
		return drawerLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_menu_drawer, container, false);

		ButterKnife.bind(this, rootView);

		mDrawerListView.setBackgroundColor(DatColorTheme.getColor(getActivity(), DatColorType.COLOR_PRIMARY_DARK));

		// The adapter comes from MainActivity's static accessor rather than being owned by this
		// fragment.
		mDrawerListView.setAdapter(MainActivity.getProfileAdapter());
		mDrawerListView.setOnItemClickListener(new MenuItemClickListener(this));
		mDrawerListView.setOnItemLongClickListener(new MenuItemLongClickListener(this));
		mDrawerListView.setItemChecked(selectedPosition, true);

		return rootView;
	}

	public boolean isDrawerOpen() {

		return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 *
	 * @param fragmentId   The android:id of this fragment in its activity's layout.
	 * @param drawerLayout The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// The toggle is also installed as the drawer listener below, and onConfigurationChanged
		// and onOptionsItemSelected use it without a null check.
		drawerToggle = new MenuDrawerToggle(this, getActivity(), this.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

		this.drawerLayout.post(new MenuDrawerSyncRunnable(this));

		this.drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * If the flag is unset, MainActivity's onLoadData runs first and the flag is read again, so
	 * anything that set it during loading suppresses the prompt. Otherwise the activity is asked
	 * to show login with a message, the switch drawer's end side is opened, and the flag is saved.
	 */
	private void showLoginIfFirstVisit() {
		boolean showedLogin = MainActivity.getSP(getActivity()).getBoolean(MenuDrawerFragment.PREF_SHOWED_LOGIN_TO_USER, false);
		if (!showedLogin) {
			try {
				MainActivity.getInstance().onLoadData();
			}
			catch (final Exception e) {
				e.printStackTrace();
			}
			showedLogin = MainActivity.getSP(getActivity()).getBoolean(MenuDrawerFragment.PREF_SHOWED_LOGIN_TO_USER, false);
		}
		if (!showedLogin) {
			if (callbacks != null) {

				callbacks.showLogin(true);
				MainActivity.getmSwitchDrawerFragment().getmDrawerLayout().openDrawer(GravityCompat.END);
			}
			MainActivity.getSP(getActivity()).edit().putBoolean(MenuDrawerFragment.PREF_SHOWED_LOGIN_TO_USER, true)
				.apply();
		}
	}

	/**
	 * The drawer closes only when the activity reports that it handled the long press; with no
	 * callbacks attached it returns false.
	 */
	private boolean handleLongClick(int position) {
		boolean result;
		if (callbacks != null) {
			result = callbacks.onNavigationDrawerLongClicked(this, position);
			if (result) {
				drawerLayout.closeDrawer(drawerView);
			}
		}
		else {
			result = false;
		}
		return result;
	}

	/**
	 * Unlike the forum drawer, every position is stored and reported, including a repeat of the
	 * current one.
	 */
	private void selectItem(int position) {
		selectedPosition = position;

		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerView);
		}
		if (callbacks != null) {
			callbacks.onNavigationDrawerItemSelected(this, position);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		final MainActivity activity = ((MainActivity) getActivity());

		if (activity != null && !activity.isSearching()) {

			// The label is the reverse of ForumSelectDrawerFragment's, so the two drawers show
			// complementary titles for the same preference value.
			if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
				final boolean rightMenu = MainActivity.getSP(activity).getBoolean("topic_list_left_hand_switch_forum", false);
				activity.getABVH().getTitle().setText(rightMenu ? R.string.menu_topic_list : R.string.menu_menu);
				activity.getABVH().getSubtitle().setVisibility(View.GONE);
			}

			if (drawerLayout != null && isDrawerOpen()) {
				inflater.inflate(R.menu.global, menu);
			}
			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The right-drawer item swaps drawers; any other item closes the end drawer if it is
		// showing, and then the toggle gets to handle the item first.
		if (item.getItemId() == R.id.menu_right_drawer) {// main right
			drawerLayout.openDrawer(GravityCompat.END);
			drawerLayout.closeDrawer(GravityCompat.START);
		}
		else {
			if (drawerLayout.isDrawerVisible(GravityCompat.END)) {
				drawerLayout.closeDrawer(GravityCompat.END);
			}
		}

		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callbacks = (NavigationDrawerCallbacks) activity;
		}
		catch (final ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	/*
	 * Contract that MenuDrawerFragment.onAttach casts the activity to. The long-click result decides
	 * whether the drawer closes.
	 */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(Fragment fragment, int position);

		void onMenuDrawerClosed();

		void onMenuDrawerDragging();

		boolean onNavigationDrawerLongClicked(Fragment fragment, int position);

		void showLogin(boolean showMessage);
	}
}
