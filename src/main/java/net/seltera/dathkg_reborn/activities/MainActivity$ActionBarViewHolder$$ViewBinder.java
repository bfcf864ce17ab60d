/*
 * Binds the action bar holder's title and subtitle to the bar_title and bar_subtitle views found
 * in source, failing if either is missing. unbind clears both references so the holder stops
 * holding those views.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import net.seltera.dathkg_reborn.R;

public class MainActivity$ActionBarViewHolder$$ViewBinder<T extends MainActivity.ActionBarViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bar_title, "field 'title'");
    target.title = finder.castView(view, R.id.bar_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.bar_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.bar_subtitle, "field 'subtitle'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.subtitle = null;
  }
}
