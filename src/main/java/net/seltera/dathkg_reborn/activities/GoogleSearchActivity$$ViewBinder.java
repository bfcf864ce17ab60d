/*
 * Binds the search activity's swipe layout and horizontal progress bar by view id, after the
 * parent binder has bound its own views, and sets both fields to null on unbind. Lookups use
 * findRequiredView, so a layout without either id fails at bind time rather than leaving a null
 * field.
 */
package net.seltera.dathkg_reborn.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class GoogleSearchActivity$$ViewBinder<T extends GoogleSearchActivity> extends ToolbarActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        super.bind(finder, target, source);
        target.laySwipe = finder.castView((View) finder.findRequiredView(source, R.id.swipe_layout, "field 'laySwipe'"), R.id.swipe_layout, "field 'laySwipe'");
        target.progressBar = finder.castView((View) finder.findRequiredView(source, R.id.horizontal_progress_bar, "field 'progressBar'"), R.id.horizontal_progress_bar, "field 'progressBar'");
    }

    @Override
    public void unbind(final T target) {
        super.unbind(target);
        // Clearing the fields after the parent unbind keeps the activity from holding on to views
        // of a destroyed layout.
        target.laySwipe = null;
        target.progressBar = null;
    }
}
