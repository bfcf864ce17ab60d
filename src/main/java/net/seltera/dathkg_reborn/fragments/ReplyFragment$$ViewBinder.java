/*
 * Wires the widgets of a reply screen into a ReplyFragment and releases them again. bind looks up
 * each view by its resource id through the supplied Finder, casts it to the declared type of the
 * matching field and stores it there. unbind clears those same 25 fields to null. bind must run
 * before the fragment touches any of these fields. After unbind the fields cannot be used again
 * until bind runs once more.
 */
package net.seltera.dathkg_reborn.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;

import net.seltera.dathkg_reborn.R;

/**
 * The generic bound lets one binder serve ReplyFragment and its subclasses. It writes the fields
 * directly, so they must stay non-private and in this package's reach.
 */
public class ReplyFragment$$ViewBinder<T extends net.seltera.dathkg_reborn.fragments.ReplyFragment> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override
	public void bind(Finder finder, final T target, Object source) {
		// This single local is reused for each lookup, so its value only matters between a find
		// and the cast that follows it.
		View view;
		// findRequiredView throws instead of returning null when the id is absent, and the quoted
		// field name goes into that error message. castView then converts to the field's type and
		// reports a mismatch against the same id and name.
		view = finder.findRequiredView(source, R.id.reply_outerContainer, "field 'outerContainer'");
		target.outerContainer = finder.castView(view, R.id.reply_outerContainer, "field 'outerContainer'");
		view = finder.findRequiredView(source, R.id.action_editActionsContainer, "field 'editActionsContainer'");
		target.editActionsContainer = finder.castView(view, R.id.action_editActionsContainer, "field 'editActionsContainer'");
		view = finder.findRequiredView(source, R.id.reply_icons_title, "field 'titleIndicator'");
		target.titleIndicator = finder.castView(view, R.id.reply_icons_title, "field 'titleIndicator'");
		view = finder.findRequiredView(source, R.id.reply_icons_pager, "field 'mPager'");
		target.mPager = finder.castView(view, R.id.reply_icons_pager, "field 'mPager'");
		view = finder.findRequiredView(source, R.id.reply_charCount, "field 'charCount'");
		target.charCount = finder.castView(view, R.id.reply_charCount, "field 'charCount'");
		view = finder.findRequiredView(source, R.id.reply_content, "field 'contentEditText'");
		target.contentEditText = finder.castView(view, R.id.reply_content, "field 'contentEditText'");
		view = finder.findRequiredView(source, R.id.reply_addIcons, "field 'addFacesButton'");
		target.addFacesButton = finder.castView(view, R.id.reply_addIcons, "field 'addFacesButton'");
		view = finder.findRequiredView(source, R.id.reply_post, "field 'sendButton'");
		target.sendButton = finder.castView(view, R.id.reply_post, "field 'sendButton'");
		view = finder.findRequiredView(source, R.id.reply_save_status, "field 'saveStatus'");
		target.saveStatus = finder.castView(view, R.id.reply_save_status, "field 'saveStatus'");
		view = finder.findRequiredView(source, R.id.reply_actionProgress, "field 'actionProgress'");
		target.actionProgress = finder.castView(view, R.id.reply_actionProgress, "field 'actionProgress'");
		// The same find-then-cast pair is repeated for each formatting button. Adding a field
		// means adding a pair here with a matching id and a null assignment in unbind.
		view = finder.findRequiredView(source, R.id.action_image, "field 'editImg'");
		target.editImg = finder.castView(view, R.id.action_image, "field 'editImg'");
		view = finder.findRequiredView(source, R.id.action_url, "field 'editUrl'");
		target.editUrl = finder.castView(view, R.id.action_url, "field 'editUrl'");
		view = finder.findRequiredView(source, R.id.action_bold, "field 'editBold'");
		target.editBold = finder.castView(view, R.id.action_bold, "field 'editBold'");
		view = finder.findRequiredView(source, R.id.action_italic, "field 'editItalic'");
		target.editItalic = finder.castView(view, R.id.action_italic, "field 'editItalic'");
		view = finder.findRequiredView(source, R.id.action_underline, "field 'editUnderline'");
		target.editUnderline = finder.castView(view, R.id.action_underline, "field 'editUnderline'");
		view = finder.findRequiredView(source, R.id.action_del, "field 'editDel'");
		target.editDel = finder.castView(view, R.id.action_del, "field 'editDel'");
		view = finder.findRequiredView(source, R.id.action_size, "field 'editSize'");
		target.editSize = finder.castView(view, R.id.action_size, "field 'editSize'");
		view = finder.findRequiredView(source, R.id.action_color, "field 'editColor'");
		target.editColor = finder.castView(view, R.id.action_color, "field 'editColor'");
		view = finder.findRequiredView(source, R.id.action_list, "field 'editList'");
		target.editList = finder.castView(view, R.id.action_list, "field 'editList'");
		view = finder.findRequiredView(source, R.id.action_left, "field 'editLeft'");
		target.editLeft = finder.castView(view, R.id.action_left, "field 'editLeft'");
		view = finder.findRequiredView(source, R.id.action_center, "field 'editCenter'");
		target.editCenter = finder.castView(view, R.id.action_center, "field 'editCenter'");
		view = finder.findRequiredView(source, R.id.action_right, "field 'editRight'");
		target.editRight = finder.castView(view, R.id.action_right, "field 'editRight'");
		view = finder.findRequiredView(source, R.id.action_quote, "field 'editQuote'");
		target.editQuote = finder.castView(view, R.id.action_quote, "field 'editQuote'");
		view = finder.findRequiredView(source, R.id.action_code, "field 'editCode'");
		target.editCode = finder.castView(view, R.id.action_code, "field 'editCode'");
		view = finder.findRequiredView(source, R.id.action_lock, "field 'editLock'");
		target.editLock = finder.castView(view, R.id.action_lock, "field 'editLock'");
	}

	@Override
	public void unbind(T target) {
		target.outerContainer = null;
		target.editActionsContainer = null;
		target.titleIndicator = null;
		target.mPager = null;
		target.charCount = null;
		target.contentEditText = null;
		target.addFacesButton = null;
		target.sendButton = null;
		target.saveStatus = null;
		target.actionProgress = null;
		target.editImg = null;
		target.editUrl = null;
		target.editBold = null;
		target.editItalic = null;
		target.editUnderline = null;
		target.editDel = null;
		target.editSize = null;
		target.editColor = null;
		target.editList = null;
		target.editLeft = null;
		target.editCenter = null;
		target.editRight = null;
		target.editQuote = null;
		target.editCode = null;
		target.editLock = null;
	}
}
