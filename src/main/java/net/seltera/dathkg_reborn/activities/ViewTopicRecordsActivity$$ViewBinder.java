/*
 * Binds the topic history screen's swipe-refresh layout to laySwipe after the toolbar binder's
 * fields, and nulls it on unbind. The view with id topics_refresh must exist, or binding fails.
 */
package net.seltera.dathkg_reborn.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife.Finder;

import net.seltera.dathkg_reborn.R;

public class ViewTopicRecordsActivity$$ViewBinder<T extends ViewTopicRecordsActivity> extends ToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.topics_refresh, "field 'laySwipe'");
    target.laySwipe = finder.castView(view, R.id.topics_refresh, "field 'laySwipe'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.laySwipe = null;
  }
}
