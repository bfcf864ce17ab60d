/*
 * Binds and releases the topic list view for TopicListFragment: bind looks up the required view
 * with id th_listview in the source and casts it into thListView, and unbind sets that field back
 * to null.
 */
package net.seltera.dathkg_reborn.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class TopicListFragment$$ViewBinder<T extends TopicListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.th_listview, "field 'thListView'");
        target.thListView = (ListView) finder.castView(view, R.id.th_listview,
                "field 'thListView'");
    }

    @Override
    public void unbind(final T target) {
        target.thListView = null;
    }
}
