/*
 * Shows a right-hand drawer listing forums and keeps track of which one is selected. onCreate
 * picks the starting forum: first a valid "type" query parameter in MainActivity's intent data,
 * then the "default_forum" preference, then the STATE_SELECTED_FORUM preference, and finally BW.
 * It reports that forum through selectItem. The hosting activity must implement the callbacks
 * interface (checked in onAttach) and must call setUp to supply the DrawerLayout. selectedForum is
 * an HKGForum ordinal; the list's rows follow the adapter, which leaves AU out while
 * MainActivity.shouldHideNsfw, so the rows after it then sit one above their ordinals.
 */
package net.seltera.dathkg_reborn.fragments;

import android.app.Activity;
import android.net.Uri;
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
import net.seltera.dathkg_reborn.adapters.ForumAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

import unnamed.ForumDrawerToggle;
import unnamed.ForumItemClickListener;
import unnamed.ForumItemLongClickListener;

public class ForumSelectDrawerFragment extends Fragment {

	public static final String STATE_SELECTED_FORUM = "selected_forum";

	@Bind(R.id.side_menu_list)
	ListView mDrawerListView;

	private DrawerLayout drawerLayout;
	private View drawerView;
	private NavigationDrawerCallbacks callbacks;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Ordinal of the current HKGForum; selectItem stores only the forums of rows 2 and more here.
	 */
	private int selectedForum = HKGForum.BW.ordinal();
	/**
	 * Stays false until selectItem first reaches the callbacks; after that, selecting the forum
	 * that is already current does not notify the activity again.
	 */
	private boolean hasUserSelected = false;
	private ForumAdapter forumAdapter;

	/**
	 * These static accessors hand out private state to any code that holds this fragment instance.
	 */
	public static NavigationDrawerCallbacks getCallbacks(ForumSelectDrawerFragment parent) {
		return parent.callbacks;
	}

	public static View getDrawerView(ForumSelectDrawerFragment parent) {
		return parent.drawerView;
	}

	public static DrawerLayout getDrawerLayout(ForumSelectDrawerFragment parent) {
		return parent.drawerLayout;
	}

	public DrawerLayout getmDrawerLayout() {
		return drawerLayout;
	}

	/**
	 * Created lazily so that onCreateView and getForum share one adapter whichever of them runs
	 * first.
	 */
	public ForumAdapter getForumAdapter() {
		if (forumAdapter == null) {
			forumAdapter = new ForumAdapter(getActivity(), R.layout.item_menu_forum);
		}
		return forumAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String forum = null;

		// The link is only consulted for MainActivity hosts with intent data; a "type" value is
		// accepted only if its upper-cased form names an HKGForum constant, e.g. "?type=bw" gives
		// "BW", otherwise valueOf throws and the value is dropped.
		if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getIntent().getData() != null) {
			final Uri link = Uri.parse(DatStringUtils.unescapeAmps(((MainActivity) getActivity()).getIntent().getData().toString()));
			final String forumType = link.getQueryParameter("type");

			if (forumType != null) {
				try {
					HKGForum.valueOf(forumType.toUpperCase());
					forum = forumType.toUpperCase();
				}
				catch (final Exception e) {
					e.printStackTrace();
				}
			}

		}

		if (forum == null) {
			forum = MainActivity.getSP(getActivity()).getString("default_forum", null);
		}

		// When neither the link nor "default_forum" gives a forum, the last saved
		// STATE_SELECTED_FORUM value is used, falling back to BW's name.
		// A forum that the list leaves out (AU) gives way to BW.
		final HKGForum start = HKGForum.valueOf(forum == null ? MainActivity.getSP(getActivity()).getString(STATE_SELECTED_FORUM, HKGForum.BW.name()) : forum);
		selectedForum = (getForumAdapter().getPosition(start) == -1 ? HKGForum.BW : start).ordinal();

		// onAttach has already set callbacks, so this reports the starting forum to the activity;
		// the list view is not inflated yet, so its checked row is applied later in onCreateView.
		selectItem(getForumAdapter().getPosition(getForum()));

		drawerToggle = new ForumDrawerToggle(this, getActivity(), drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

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

		mDrawerListView.setAdapter(getForumAdapter());
		mDrawerListView.setOnItemClickListener(new ForumItemClickListener(this));
		mDrawerListView.setOnItemLongClickListener(new ForumItemLongClickListener(this));
		// Restores the check mark for the forum chosen in onCreate, which could not be set before
		// the view existed.
		mDrawerListView.setItemChecked(getForumAdapter().getPosition(getForum()), true);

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
		// drawerView is the view isDrawerOpen and selectItem pass to the DrawerLayout, so both
		// stay inert until this runs.
		drawerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_right, GravityCompat.END);

	}

	/**
	 * Rows 0 and 1 notify the activity but never become the stored forum. Example: with the
	 * forum of row 5 selected, tapping row 1 calls back with 1, unchecks row 1 and re-checks row 5,
	 * while tapping row 7 stores its forum and checks it. The drawer is closed in every case.
	 */
	public void selectItem(int position) {
		final int forum = getForumAdapter().getItem(position).ordinal();
		if (callbacks != null && !(hasUserSelected && forum == selectedForum)) {
			hasUserSelected = true;
			if (position >= 2) {
				selectedForum = forum;
			}
			callbacks.onNavigationDrawerItemSelected(this, position);
		}

		if (position >= 2) {
			if (mDrawerListView != null) {
				mDrawerListView.setItemChecked(position, true);
			}
		}
		else {
			if (mDrawerListView != null) {
				mDrawerListView.setItemChecked(position, false);
				mDrawerListView.setItemChecked(getForumAdapter().getPosition(getForum()), true);
			}
		}

		if (drawerLayout != null) {
			drawerLayout.closeDrawer(drawerView);
		}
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

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		final MainActivity activity = ((MainActivity) getActivity());

		if (activity != null && !activity.isSearching()) {

			// The title text depends on which side the "topic_list_left_hand_switch_forum"
			// preference puts each drawer; MenuDrawerFragment uses the opposite pair of labels.
			if (drawerLayout.isDrawerVisible(GravityCompat.END)) {
				final boolean rightMenu = MainActivity.getSP(activity).getBoolean("topic_list_left_hand_switch_forum", false);
				activity.getABVH().getTitle().setText(rightMenu ? R.string.menu_menu : R.string.menu_topic_list);
				activity.getABVH().getSubtitle().setVisibility(View.GONE);
			}

			// The global menu items are added only while this drawer is open.
			if (drawerLayout != null && isDrawerOpen()) {
				inflater.inflate(R.menu.global, menu);
			}

			super.onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// This item toggles the end-side drawer open or closed.
		if (item.getItemId() == R.id.menu_right_drawer) {// main right

			if (drawerLayout.isDrawerVisible(GravityCompat.END)) {

				drawerLayout.closeDrawer(GravityCompat.END);
			}
			else {
				drawerLayout.openDrawer(GravityCompat.END);
			}
		}

		return super.onOptionsItemSelected(item);
	}

	public ListView getmDrawerListView() {
		return mDrawerListView;
	}

	public HKGForum getForum() {
		return HKGForum.values()[selectedForum];
	}

	/*
	 * Defines the contract that ForumSelectDrawerFragment.onAttach casts the activity to: it is told
	 * about selections and drawer state changes.
	 */
	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(Fragment fragment, int position);

		void onMenuDrawerClosed();

		void onMenuDrawerDragging();
	}
}
