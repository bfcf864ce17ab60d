/*
 * Supplies ProfileActivity's five-tab pager. Tab titles come from string resources in the same
 * order as the tabs. Each position's fragment is created once, kept in fragmentCache and also
 * stored in the matching activity field, so the activity can reach it directly. Later getItem
 * calls for a position return the cached fragment instead of creating a new one.
 */
package net.seltera.dathkg_reborn.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.fragments.ProfileFragment;
import net.seltera.dathkg_reborn.fragments.TopicListFragment;

public class ProfileActivity$ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	final ProfileActivity activity;

	public final String[] pages;
	/**
	 * Maps positions to created fragments; entries are never removed.
	 */
	private final Map<Integer, Fragment> fragmentCache = new HashMap<>();

	public ProfileActivity$ScreenSlidePagerAdapter(final ProfileActivity profileActivity, final FragmentManager fm) {
		super(fm);
		activity = profileActivity;
		pages = new String[] { activity.getString(R.string.profile),
				activity.getString(R.string.topic_list), activity.getString(R.string.gift_redhot),
				activity.getString(R.string.profile_gifts), activity.getString(R.string.profile_gifts_previous) };
	}

	@Override
	public Fragment getItem(final int position) {
		Fragment frag = null;
		if (fragmentCache.containsKey(position)) {
			frag = fragmentCache.get(position);
		} else {
			if (position == 0) {
				activity.profileFragment = ProfileFragment.newInstance();
				frag = activity.profileFragment;
			} else if (position == 1) {
				// The four list tabs use TopicListFragment with the same arguments, 20 and 5; only
				// this tab starts with page 1 queued in its pending pages.
				activity.topicListFragment = TopicListFragment.newInstance(20, 5);
				activity.topicListFragment.getPendingPages().add(1);
				frag = activity.topicListFragment;
			} else if (position == 2) {
				activity.redHotFragment = TopicListFragment.newInstance(20, 5);
				frag = activity.redHotFragment;
			} else if (position == 3) {
				activity.giftsFragment = TopicListFragment.newInstance(20, 5);
				frag = activity.giftsFragment;
			} else if (position == 4) {
				activity.previousGiftsFragment = TopicListFragment.newInstance(20, 5);
				frag = activity.previousGiftsFragment;
			}
			// A position outside 0 to 4 would cache and return null; getCount limits the pager to
			// those five positions.
			fragmentCache.put(position, frag);
		}
		return frag;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public CharSequence getPageTitle(final int position) {
		return pages[position];
	}

}
