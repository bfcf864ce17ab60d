/*
 * Binds the search screen's swipe-refresh layout and progress bar onto the activity, after the
 * parent binder has set the toolbar views, and clears them all again on unbind.
 */
package net.seltera.dathkg_reborn.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> extends ToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binder goes first so the toolbar fields are set before the search-specific views.
    // ButterKnife's findRequiredView fails if an id is missing from the layout.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.laySwipe, "field 'laySwipe'");
    target.laySwipe = finder.<SwipeRefreshLayout>castView(view, R.id.laySwipe, "field 'laySwipe'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.<ProgressBar>castView(view, R.id.progressBar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.laySwipe = null;
    target.progressBar = null;
  }
}
