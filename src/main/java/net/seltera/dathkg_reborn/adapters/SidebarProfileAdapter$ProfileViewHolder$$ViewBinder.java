/*
 * Fills all six view fields of the sidebar profile header's holder from the source view in bind,
 * and sets every one back to null in unbind. The holder must already exist before bind runs,
 * because bind writes only to its fields.
 */
package net.seltera.dathkg_reborn.adapters;

import android.view.View;

import butterknife.ButterKnife;

public class SidebarProfileAdapter$ProfileViewHolder$$ViewBinder<T extends SidebarProfileAdapter.ProfileViewHolder> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		// Every lookup here is required, so the view passed in must contain all six views or bind
		// throws; the quoted string names the field that failed.
		target.container = finder.castView((View) finder.findRequiredView(source, 2131558712, "field 'container'"),
				2131558712, "field 'container'");
		target.avatar = finder.castView((View) finder.findRequiredView(source, 2131558555, "field 'avatar'"),
				2131558555, "field 'avatar'");
		target.username = finder.castView((View) finder.findRequiredView(source, 2131558556, "field 'username'"),
				2131558556, "field 'username'");
		target.beer = finder.castView((View) finder.findRequiredView(source, 2131558701, "field 'beer'"),
				2131558701, "field 'beer'");
		target.plastic = finder.castView((View) finder.findRequiredView(source, 2131558702, "field 'plastic'"),
				2131558702, "field 'plastic'");
		target.block = finder.castView((View) finder.findRequiredView(source, 2131558703, "field 'block'"),
				2131558703, "field 'block'");
	}

	@Override
	public void unbind(T target) {
		// Nulling the fields drops the holder's references to the views, so a holder that outlives
		// its layout no longer keeps those views alive.
		target.container = null;
		target.avatar = null;
		target.username = null;
		target.beer = null;
		target.plastic = null;
		target.block = null;
	}
}
