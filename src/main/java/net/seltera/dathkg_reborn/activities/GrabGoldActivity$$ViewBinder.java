/*
 * Binds the four views that GrabGoldActivity needs, after the parent binder has bound its own.
 * Each view is looked up by resource ID in the source, cast to its field's type and stored in the
 * target. unbind clears the same fields. The quoted field name is the label the finder uses in its
 * error when a required view is missing.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class GrabGoldActivity$$ViewBinder<T extends net.seltera.dathkg_reborn.activities.GrabGoldActivity> extends ToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'titleIndicator'");
    target.titleIndicator = finder.castView(view, R.id.indicator, "field 'titleIndicator'");
    view = finder.findRequiredView(source, R.id.pb_main, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.pb_main, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.lay_swipe, "field 'laySwipe'");
    target.laySwipe = finder.castView(view, R.id.lay_swipe, "field 'laySwipe'");
  }

  /**
   * The parent's fields are cleared first. These four are then set to null, so the activity no
   * longer holds the views once unbinding is done.
   */
  @Override public void unbind(final T target) {
    super.unbind(target);

    target.mPager = null;
    target.titleIndicator = null;
    target.progressBar = null;
    target.laySwipe = null;
  }
}
