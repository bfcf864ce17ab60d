/*
 * Binds the toolbar, reveal and revealBackground views that every ToolbarActivity needs, failing
 * through ButterKnife if any id is missing from the layout, and clears them on unbind. Subclass
 * binders call these methods first.
 */
package net.seltera.dathkg_reborn.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class ToolbarActivity$$ViewBinder<T extends ToolbarActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.reveal, "field 'reveal'");
    // The reveal views are plain View fields, so they are assigned without castView.
    target.reveal = view;
    view = finder.findRequiredView(source, R.id.revealBackground, "field 'revealBackground'");
    target.revealBackground = view;
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.reveal = null;
    target.revealBackground = null;
  }
}
