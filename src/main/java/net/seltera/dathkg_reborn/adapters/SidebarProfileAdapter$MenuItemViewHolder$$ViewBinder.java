/*
 * Binds a sidebar menu row's holder to its views: bind looks up the icon and label views in the
 * source and casts them onto the holder's fields, and unbind clears both fields again.
 */
package net.seltera.dathkg_reborn.adapters;

import android.view.View;

import butterknife.ButterKnife;

public class SidebarProfileAdapter$MenuItemViewHolder$$ViewBinder<T extends SidebarProfileAdapter.MenuItemViewHolder> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		// Each lookup is required, so binding fails with an exception if either view is absent;
		// the string names the field in that error.
		target.icon = finder.castView((View) finder.findRequiredView(source, 2131558546, "field 'icon'"),
				2131558546,
				"field 'icon'");
		target.name = finder.castView((View) finder.findRequiredView(source, 2131558545, "field 'name'"),
				2131558545,
				"field 'name'");
	}

	@Override
	public void unbind(T target) {
		target.icon = null;
		target.name = null;
	}
}
