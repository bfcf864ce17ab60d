/*
 * Connects the ListView with id side_menu_list to ForumSelectDrawerFragment's mDrawerListView on
 * bind, and clears the field on unbind. ButterKnife's findRequiredView fails if the view is
 * missing.
 */
package net.seltera.dathkg_reborn.fragments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import net.seltera.dathkg_reborn.R;

public class ForumSelectDrawerFragment$$ViewBinder<T extends ForumSelectDrawerFragment> implements ViewBinder<T> {

	@Override
	public void bind(final Finder finder, final T target, final Object source) {

		target.mDrawerListView = finder.castView(finder.findRequiredView(source, R.id.side_menu_list, "field 'mDrawerListView'"), R.id.side_menu_list, "field 'mDrawerListView'");
	}

	@Override
	public void unbind(final T target) {

		target.mDrawerListView = null;
	}

}
