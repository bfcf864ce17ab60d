/*
 * Binds MainActivity's views in two stages. The ToolbarActivity binder fills its own fields first,
 * and then this one adds the ad view, page progress bar, swipe refresh layout, reply fragment
 * container and floating button by id. unbind runs in the same order, parent fields first, then
 * these five set to null.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;

import net.seltera.dathkg_reborn.R;

public class MainActivity$$ViewBinder<T extends MainActivity> extends ToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // Parent bindings come first; each lookup below fails if its id is missing from source.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
    view = finder.findRequiredView(source, R.id.pageProgressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pageProgressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'laySwipe'");
    target.laySwipe = finder.castView(view, R.id.swipe_refresh_layout, "field 'laySwipe'");
    view = finder.findRequiredView(source, R.id.replyFragmentContainer, "field 'replyFragmentContainer'");
    target.replyFragmentContainer = finder.castView(view, R.id.replyFragmentContainer, "field 'replyFragmentContainer'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.adView = null;
    target.progressBar = null;
    target.laySwipe = null;
    target.replyFragmentContainer = null;
    target.fab = null;
  }
}
