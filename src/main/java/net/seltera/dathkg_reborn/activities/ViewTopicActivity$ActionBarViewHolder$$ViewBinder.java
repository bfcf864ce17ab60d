/*
 * Fills and clears the fields of the action bar holder from its custom layout. It has no parent
 * binder, so it implements ViewBinder directly. Each id must resolve to a view, which is cast to
 * the field's type, and unbind nulls every field that bind set.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.widgets.AnimatingTextView;

public class ViewTopicActivity$ActionBarViewHolder$$ViewBinder<T extends ViewTopicActivity.ActionBarViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {

    View view;
    // The counters good, bad and replies are declared as AnimatingTextView and the two containers
    // as RelativeLayout, so the views found under these ids must be of those types for the casts
    // to succeed.
    view = finder.findRequiredView(source, R.id.author_mode, "field 'authorMode'");
    target.authorMode = finder.castView(view, R.id.author_mode, "field 'authorMode'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.good, "field 'good'");
    target.good = finder.castView(view, R.id.good, "field 'good'");
    view = finder.findRequiredView(source, R.id.bad, "field 'bad'");
    target.bad = finder.castView(view, R.id.bad, "field 'bad'");
    view = finder.findRequiredView(source, R.id.replies, "field 'replies'");
    target.replies = finder.castView(view, R.id.replies, "field 'replies'");
    view = finder.findRequiredView(source, R.id.good_container, "field 'goodContainer'");
    target.goodContainer = finder.castView(view, R.id.good_container, "field 'goodContainer'");
    view = finder.findRequiredView(source, R.id.bad_container, "field 'badContainer'");
    target.badContainer = finder.castView(view, R.id.bad_container, "field 'badContainer'");
  }

  /**
   * Nulls the same seven fields that bind sets, so the holder keeps no view references once its
   * layout is gone.
   */
  @Override public void unbind(T target) {
    target.authorMode = null;
    target.title = null;
    target.good = null;
    target.bad = null;
    target.replies = null;
    target.goodContainer = null;
    target.badContainer = null;
  }
}
