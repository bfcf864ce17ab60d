/*
 * Binds the swipe layout and progress bar of LMActivity by view ID after the superclass bindings.
 * unbind clears them again, and a missing required view makes ButterKnife throw during binding.
 */
package net.seltera.dathkg_reborn.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class LMActivity$$ViewBinder<T extends LMActivity> extends ToolbarActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lay_swipe, "field 'laySwipe'");
    target.laySwipe = finder.castView(view, R.id.lay_swipe, "field 'laySwipe'");
    view = finder.findRequiredView(source, R.id.srv_expand_progressbar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.srv_expand_progressbar, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.laySwipe = null;
    target.progressBar = null;
  }
}
