/*
 * Binds the three views that ViewTopicPageFragment uses from an inflated source. bind finds each
 * required id through the Finder, casts it and stores it in the matching field. unbind clears the
 * same three fields so the fragment stops holding those views.
 */
package net.seltera.dathkg_reborn.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import net.seltera.dathkg_reborn.R;

public class ViewTopicPageFragment$$ViewBinder<T extends net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment>
        implements ViewBinder<T>
{
    @Override public void bind(final Finder finder, final T target, Object source)
    {
        // ButterKnife's findRequiredView fails with the given field description when the id is
        // absent, so a layout missing any of these ids cannot bind.
        target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView_replies,
                "field 'mRecyclerView'"), R.id.recyclerView_replies, "field 'mRecyclerView'");
        target.mLaySwipe = finder.castView((View) finder.findRequiredView(source, R.id.lay_swipe, "field 'mLaySwipe'"),
                R.id.lay_swipe, "field 'mLaySwipe'");
        target.fastScroller = finder.castView((View) finder.findRequiredView(source, R.id.fast_scroller,
                "field 'fastScroller'"), R.id.fast_scroller, "field 'fastScroller'");
    }

    @Override public void unbind(T target)
    {
        target.mRecyclerView = null;
        target.mLaySwipe = null;
        target.fastScroller = null;
    }
}
