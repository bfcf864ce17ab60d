/*
 * Connects the GridView with id gv_icon to IconsFragment's gridView on bind, and clears it on
 * unbind. findRequiredView fails if the view is absent.
 */
package net.seltera.dathkg_reborn.fragments;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import net.seltera.dathkg_reborn.R;

public class IconsFragment$$ViewBinder<T extends IconsFragment> implements ViewBinder<T> {

	@Override
	public void bind(final Finder finder, final T target, final Object source) {

		target.gridView = finder.castView(finder.findRequiredView(source, R.id.gv_icon, "field 'gridView'"), R.id.gv_icon, "field 'gridView'");
	}

	@Override
	public void unbind(final T target) {

		target.gridView = null;
	}

}
