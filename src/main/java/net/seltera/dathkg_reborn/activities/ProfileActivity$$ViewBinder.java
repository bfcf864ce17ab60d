/*
 * Butter Knife binder for ProfileActivity: after the ToolbarActivity fields, it finds the pager,
 * title indicator, progress bar, swipe layout and reply fragment container by resource id and
 * assigns them, and unbind nulls all five after the parent's unbind.
 */
package net.seltera.dathkg_reborn.activities;

import android.view.View;

import butterknife.ButterKnife;

public class ProfileActivity$$ViewBinder<T extends net.seltera.dathkg_reborn.activities.ProfileActivity>
		extends net.seltera.dathkg_reborn.activities.ToolbarActivity$$ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
		super.bind(finder, target, source);

		View view;
		// findRequiredView fails when a view is absent, so the layout must contain all five views.
		view = (View) finder.findRequiredView(source, 2131558520, "field 'mPager'");
		target.mPager = finder.castView(view, 2131558520, "field 'mPager'");
		view = (View) finder.findRequiredView(source, 2131558519, "field 'titleIndicator'");
		target.titleIndicator = finder.castView(view, 2131558519, "field 'titleIndicator'");
		view = (View) finder.findRequiredView(source, 2131558521, "field 'progressBar'");
		target.progressBar = finder.castView(view, 2131558521, "field 'progressBar'");
		view = (View) finder.findRequiredView(source, 2131558518, "field 'laySwipe'");
		target.laySwipe = finder.castView(view, 2131558518, "field 'laySwipe'");
		view = (View) finder.findRequiredView(source, 2131558506, "field 'replyFragmentContainer'");
		target.replyFragmentContainer = finder.castView(view, 2131558506, "field 'replyFragmentContainer'");
	}

	@Override
	public void unbind(final T target) {
		super.unbind(target);

		target.mPager = null;
		target.titleIndicator = null;
		target.progressBar = null;
		target.laySwipe = null;
		target.replyFragmentContainer = null;
	}

}
