package net.seltera.dathkg_reborn.fragments;

import net.seltera.dathkg_reborn.interfaces.FormatInsertable;

/**
 * Tags are built from the constant name, so renaming a constant changes the tag it inserts, for
 * example B gives "[b]" and "[/b]".
 */
public enum ReplyFragment$EditAction implements FormatInsertable {
	URL("網址"), QUOTE("引文"), CODE("代碼"),
	LEFT("靠左"), CENTER("置中"), RIGHT("靠右"),
	B("粗體"), I("斜體"), U("底線"), S("刪除線"), IMG("圖片網址"),

	LIST("");

	final String label;

	ReplyFragment$EditAction(String label) {
		this.label = label;
	}

	@Override
	public String getNonSelectText() {
		// LIST inserts a whole three-item list skeleton, while every other action wraps its label
		// in its own tags.
		return (this == LIST ? "[list]\n[*]第一項[/*]\n[*]第二項[/*]\n[*]第三項[/*]\n[/list]" : getStartTag().concat(label)
				.concat(getEndTag()));
	}

	@Override
	public String getStartTag() {
		return (this == LIST ? "[*]" : String.format("[%s]", name().toLowerCase()));
	}

	@Override
	public String getEndTag() {
		return (this == LIST ? "[/*]" : String.format("[/%s]", name().toLowerCase()));
	}

	@Override
	public String getTitle() {
		// Edit actions have no group title, unlike colours and font sizes.
		return null;
	}

	@Override
	public int getCount() {
		return values().length;
	}
}
