/*
 * Binds the swipe layout and progress bar of PMListActivity by view ID after the superclass
 * bindings, as ButterKnife's processor would generate it (the processor is off in this build).
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class PMListActivity$$ViewBinder<T extends PMListActivity> extends ToolbarActivity$$ViewBinder<T> {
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
