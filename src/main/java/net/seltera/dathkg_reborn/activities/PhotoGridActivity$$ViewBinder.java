/*
 * Butter Knife binder for PhotoGridActivity: after the ToolbarActivity fields, it finds the grid,
 * swipe layout and empty-state view by resource id and assigns them to the activity, and unbind
 * nulls them after the parent's unbind.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;

import butterknife.ButterKnife;

public class PhotoGridActivity$$ViewBinder<T extends net.seltera.dathkg_reborn.activities.PhotoGridActivity>
		extends net.seltera.dathkg_reborn.activities.ToolbarActivity$$ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
		super.bind(finder, target, source);

		View view;
		// findRequiredView fails when the layout lacks the view, so all three must exist.
		view = (View) finder.findRequiredView(source, 2131558516, "field 'gridview'");
		target.gridview = finder.castView(view, 2131558516, "field 'gridview'");
		view = (View) finder.findRequiredView(source, 2131558515, "field 'laySwipe'");
		target.laySwipe = finder.castView(view, 2131558515, "field 'laySwipe'");
		view = (View) finder.findRequiredView(source, 2131558517, "field 'noPhotoText'");
		target.noPhotoText = (View) view;
	}

	@Override
	public void unbind(final T target) {
		super.unbind(target);

		target.gridview = null;
		target.laySwipe = null;
		target.noPhotoText = null;
	}

}
