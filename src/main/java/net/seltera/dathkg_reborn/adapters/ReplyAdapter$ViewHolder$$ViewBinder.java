/*
 * Binds the nine view fields of a ReplyAdapter.ViewHolder to views in the reply card layout
 * through ButterKnife's Finder, and clears them on unbind. For each field, bind looks up the
 * required view by its id in the source and then casts it to the field's declared type. The quoted
 * field name is passed to the Finder as the description it reports if a view is missing or has the
 * wrong type.
 */
package net.seltera.dathkg_reborn.adapters;

import android.view.View;

import butterknife.ButterKnife;

import net.seltera.dathkg_reborn.R;

public class ReplyAdapter$ViewHolder$$ViewBinder<T extends ReplyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, T target, Object source) {
		View view;
		// findRequiredView fails instead of returning null when the id is absent, so after bind
		// returns, every field assigned here holds a view.
		view = (View) finder.findRequiredView(source, R.id.reply_container, "field 'container'");
		target.container = finder.castView(view, R.id.reply_container, "field 'container'");
		view = (View) finder.findRequiredView(source, R.id.reply_outer_container,
				"field 'outerContainer'");
		target.outerContainer = finder.castView(view, R.id.reply_outer_container,
				"field 'outerContainer'");
		view = (View) finder.findRequiredView(source, R.id.reply_reply_number,
				"field 'postNumber'");
		target.postNumber = finder.castView(view, R.id.reply_reply_number, "field 'postNumber'");
		view = (View) finder.findRequiredView(source, R.id.reply_author, "field 'author'");
		target.author = finder.castView(view, R.id.reply_author, "field 'author'");
		view = (View) finder.findRequiredView(source, R.id.reply_date, "field 'date'");
		target.date = finder.castView(view, R.id.reply_date, "field 'date'");
		view = (View) finder.findRequiredView(source, R.id.reply_replied_by, "field 'repliedBy'");
		target.repliedBy = finder.castView(view, R.id.reply_replied_by, "field 'repliedBy'");
		view = (View) finder.findRequiredView(source, R.id.reply_posticon, "field 'postIcon'");
		target.postIcon = finder.castView(view, R.id.reply_posticon, "field 'postIcon'");
		view = (View) finder.findRequiredView(source, R.id.reply_progress_text,
				"field 'progressText'");
		target.progressText = finder.castView(view, R.id.reply_progress_text,
				"field 'progressText'");
		view = (View) finder.findRequiredView(source, R.id.reply_content, "field 'content'");
		target.content = finder.castView(view, R.id.reply_content, "field 'content'");
	}

	@Override
	public void unbind(T target) {
		// unbind nulls the same nine fields that bind sets, so the holder stops referencing the
		// card's views.
		target.container = null;
		target.outerContainer = null;
		target.postNumber = null;
		target.author = null;
		target.date = null;
		target.repliedBy = null;
		target.postIcon = null;
		target.progressText = null;
		target.content = null;
	}
}
