/*
 * Binds the server list view onto ServerSelectActivity after the parent binder has set the toolbar
 * views, and clears it again on unbind.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class ServerSelectActivity$$ViewBinder<T extends ServerSelectActivity> extends ToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.<ListView>castView(view, R.id.listView, "field 'listView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.listView = null;
  }
}
