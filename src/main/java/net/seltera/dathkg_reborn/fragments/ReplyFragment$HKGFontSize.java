package net.seltera.dathkg_reborn.fragments;

import android.content.Context;

import net.seltera.dathkg_reborn.interfaces.FormatInsertable;

/**
 * Constants run from largest to smallest, so iterating values() lists sizes in that order.
 */
public enum ReplyFragment$HKGFontSize implements FormatInsertable {
	SIZE_6("超大", 2131427343),
	SIZE_5("特大", 2131427341),
	SIZE_4("大", 2131427338),
	SIZE_3("一般", 2131427339),
	SIZE_2("小", 2131427340),
	SIZE_1("特小", 2131427342);

	private final String label;
	private final int resId;

	public static String getLabel(ReplyFragment$HKGFontSize size) {
		return size.label;
	}

	ReplyFragment$HKGFontSize(String label, int resId) {
		this.label = label;
		this.resId = resId;
	}

	@Override
	public String getNonSelectText() {
		return getStartTag().concat(label).concat(getEndTag());
	}

	@Override
	public String getStartTag() {
		// Underscore becomes "=", so SIZE_3 yields "[size=3]" and "[/size=3]".
		return String.format("[%s]", name().toLowerCase().replace('_', '='));
	}

	@Override
	public String getEndTag() {
		return String.format("[/%s]", name().toLowerCase().replace('_', '='));
	}

	/**
	 * The integer resource holds a percentage; a stored 150 gives a ratio of 1.5.
	 */
	public float getSizeRatio(Context cxt) {
		return (float) cxt.getResources().getInteger(resId) / 100.0f;
	}

	@Override
	public String getTitle() {
		return "字體大小";
	}

	@Override
	public int getCount() {
		return values().length;
	}
}
