package net.seltera.dathkg_reborn.fragments;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.handlers.DatTagHandler;
import net.seltera.dathkg_reborn.interfaces.FormatInsertable;

/**
 * Each constant name lowercased is both the tag text and the key for its colour resource, so a
 * rename changes both.
 */
public enum ReplyFragment$HKGColor implements FormatInsertable {
	RED("紅色"), GREEN("綠色"), BLUE("藍色"), PURPLE("紫色"), VIOLET("紫紅"),
	BROWN("棕色"), BLACK("黑色"), PINK("粉紅"),
	ORANGE("橙色"), GOLD("金色"), MAROON("深紅"), TEAL("淺藍"), NAVY("深藍"), LIMEGREEN("淺綠");

	private final String label;

	/**
	 * Static accessor because the label field is private.
	 */
	public static String getLabel(ReplyFragment$HKGColor color) {
		return color.label;
	}

	ReplyFragment$HKGColor(String label) {
		this.label = label;
	}

	@Override
	public String getNonSelectText() {
		// With nothing selected, inserts the colour's label wrapped in its tags, for example
		// "[red]紅色[/red]".
		return getStartTag().concat(label).concat(getEndTag());
	}

	@Override
	public String getStartTag() {
		return String.format("[%s]", name().toLowerCase());
	}

	@Override
	public String getEndTag() {
		return String.format("[/%s]", name().toLowerCase());
	}

	/**
	 * Depends on MainActivity's static instance, so this only works while that activity exists.
	 */
	public int getColor() {
		return MainActivity.getInstance().getResources().getColor(DatTagHandler.getColorRes(name().toLowerCase()));
	}

	@Override
	public String getTitle() {
		return "字體顏色";
	}

	@Override
	public int getCount() {
		return values().length;
	}
}
