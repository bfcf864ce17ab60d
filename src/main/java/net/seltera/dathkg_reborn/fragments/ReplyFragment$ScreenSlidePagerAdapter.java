package net.seltera.dathkg_reborn.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGIconType;

/**
 * One page per icon type; created pages are kept in a map keyed by position and reused.
 */
public class ReplyFragment$ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
	final ReplyFragment fragment;
	final Map<Integer, Fragment> fragmentCache = new HashMap<>();

	public ReplyFragment$ScreenSlidePagerAdapter(ReplyFragment fragment, FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment result;

		// Reuses the page already made for a position instead of creating a new IconsFragment each
		// time the pager asks.
		if (fragmentCache.containsKey(position)) {
			result = fragmentCache.get(position);
		} else {
			result = IconsFragment.newInstance(position);
			fragmentCache.put(position, result);
		}

		return result;
	}

	@Override
	public int getCount() {
		// Page count always equals the number of icon types, so positions index both value arrays
		// directly.
		return HKGIconType.values().length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The title comes from the reordered list when the custom-icons-first preference is on, so
		// titles follow the same ordering choice as that setting.
		return (MainActivity.getSP(ReplyFragment.getHostActivity(fragment)).getBoolean("custom_hkg_icons_front", false) ? HKGIconType.customAtFrontValues()[position]
		        : HKGIconType.values()[position]).getIconSeriesName();
	}
}
