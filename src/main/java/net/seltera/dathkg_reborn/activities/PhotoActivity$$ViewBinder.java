/*
 * Binds the photo activity's four view fields to the views found by resource id in the given
 * source, after the superclass binds its own fields, and clears them again on unbind. Each lookup
 * is required, so a missing id makes the bind fail instead of leaving the field null.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;

import net.seltera.dathkg_reborn.R;

public class PhotoActivity$$ViewBinder<T extends net.seltera.dathkg_reborn.activities.PhotoActivity> extends net.seltera.dathkg_reborn.activities.ToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.container, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.titles, "field 'titleIndicator'");
    target.titleIndicator = finder.castView(view, R.id.titles, "field 'titleIndicator'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.animate_image_view, "field 'animateImageView'");
    target.animateImageView = finder.castView(view, R.id.animate_image_view, "field 'animateImageView'");
  }

  /**
   * Runs the superclass unbind first, then nulls each field so the activity no longer holds
   * references to the views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.mPager = null;
    target.titleIndicator = null;
    target.progressBar = null;
    target.animateImageView = null;
  }
}
