/*
 * Supplies the activity's ViewPager with one ViewTopicPageFragment per topic page and names each
 * page for the title indicator. Fragments are created lazily and cached in fragmentMap by page
 * index, so asking for the same page again returns the same instance. The page count comes from
 * the topic's reply count, except for private message topics, which always count as one page.
 */
package net.seltera.dathkg_reborn.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

public class ViewTopicActivity$ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
  private final Map<Integer, Fragment> fragmentMap = new HashMap<>();
  final ViewTopicActivity activity;

  public ViewTopicActivity$ScreenSlidePagerAdapter(ViewTopicActivity activity, FragmentManager fm) {
    super(fm);
    this.activity = activity;
  }

  public Map<Integer, Fragment> getFragmentMap() {
    return fragmentMap;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment;
    if (fragmentMap.containsKey(position)) {
      fragment = fragmentMap.get(position);
    } else {
      // Only the page the activity opened on receives startPosition, and only when that value is
      // positive; every other page gets -1. For example, startPage 2 with startPosition 15 gives
      // page 2 position 15 and page 0 position -1.
      if (position == activity.startPage && activity.startPosition > 0)
        fragment = ViewTopicPageFragment.newInstance(position, activity.startPosition);
      else
        fragment = ViewTopicPageFragment.newInstance(position, -1);
      fragmentMap.put(position, fragment);
    }
    return fragment;
  }

  @Override
  public int getCount() {
    int count = 1;
    // private message topics always have a single page
    if (!(ViewTopicActivity.getTopic(activity) instanceof HKGPMTopic))
      try {
        // If this throws, count stays at 1 and the pager still shows a single page.
        count = DatTopicUtils.getPagesCount(ViewTopicActivity.getTopic(activity).getReplyCount());
      } catch (Exception e1) {
      }
    return count;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // The current page uses the full format with the page total, so position 1 of 3 pages formats
    // 2 and 3; every other page shows only its 1-based number.
    return activity.mPager.getCurrentItem() == position
        ? MessageFormat.format(activity.getString(R.string.pagination_format), position + 1, getCount())
        : MessageFormat.format(activity.getString(R.string.pagination_format_minimal), position + 1);
  }
}
