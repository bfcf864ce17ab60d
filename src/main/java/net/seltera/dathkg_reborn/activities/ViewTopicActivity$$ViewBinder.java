/*
 * Binds the topic viewer's views to ViewTopicActivity fields after the toolbar binder has run, and
 * clears them again on unbind. Each field is looked up by layout id through the Finder, which
 * requires the view to exist, and then cast to the field's type. Bind and unbind are paired, so
 * after unbind the activity holds none of these views.
 */
package net.seltera.dathkg_reborn.activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;

import com.google.android.gms.ads.AdView;
import com.melnykov.fab.FloatingActionButton;
import com.viewpagerindicator.TitlePageIndicator;

import net.seltera.dathkg_reborn.R;

public class ViewTopicActivity$$ViewBinder<T extends ViewTopicActivity> extends ToolbarActivity$$ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // The parent binder runs first so the toolbar fields are in place before these; unbind also
    // calls the parent first.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails for a missing id, and the quoted field name is used only to describe
    // that failure; castView then narrows the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.titles, "field 'titleIndicator'");
    target.titleIndicator = finder.castView(view, R.id.titles, "field 'titleIndicator'");
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.replyFragmentContainer, "field 'replyFragmentContainer'");
    target.replyFragmentContainer = finder.castView(view, R.id.replyFragmentContainer, "field 'replyFragmentContainer'");
    view = finder.findRequiredView(source, R.id.adView, "field 'adView'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.progressBar = null;
    target.titleIndicator = null;
    target.mPager = null;
    target.replyFragmentContainer = null;
    target.adView = null;
    target.fab = null;
  }
}
