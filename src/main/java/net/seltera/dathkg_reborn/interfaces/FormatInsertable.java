/*
 * Exposes a formatting entry's title, count, start and end tags, and non-select text.
 */
package net.seltera.dathkg_reborn.interfaces;

public interface FormatInsertable {

    public abstract int getCount();

    public abstract String getEndTag();

    public abstract String getNonSelectText();

    public abstract String getStartTag();

    public abstract String getTitle();

}
