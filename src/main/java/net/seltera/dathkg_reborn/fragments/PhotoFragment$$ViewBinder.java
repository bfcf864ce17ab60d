/*
 * Fills PhotoFragment's five view fields by looking up each view by resource id in the source and
 * casting it to the field's type. unbind nulls the same fields. Each lookup gets a description of
 * its field, so a missing view can be reported by name.
 */
package net.seltera.dathkg_reborn.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class PhotoFragment$$ViewBinder<T extends net.seltera.dathkg_reborn.fragments.PhotoFragment> implements ViewBinder<T> {

  @Override
  public void bind(Finder finder, final T target, Object source) {

    View view;
    // The lookup and the cast for a field must use the same id.
    view = finder.findRequiredView(source, 2131558549, "field 'photoView'");
    target.photoView = finder.castView(view, 2131558549, "field 'photoView'");
    view = finder.findRequiredView(source, 2131558550, "field 'ctr'");
    target.ctr = finder.castView(view, 2131558550, "field 'ctr'");
    view = finder.findRequiredView(source, 2131558553, "field 'urlTv'");
    target.urlTv = finder.castView(view, 2131558553, "field 'urlTv'");
    view = finder.findRequiredView(source, 2131558552, "field 'info'");
    target.info = finder.castView(view, 2131558552, "field 'info'");
    view = finder.findRequiredView(source, 2131558551, "field 'infoContainer'");
    target.infoContainer = finder.castView(view, 2131558551, "field 'infoContainer'");
  }

  @Override
  public void unbind(T target) {

    // Nulling the fields drops the fragment's references to the views.
    target.photoView = null;
    target.ctr = null;
    target.urlTv = null;
    target.info = null;
    target.infoContainer = null;
  }
  }
