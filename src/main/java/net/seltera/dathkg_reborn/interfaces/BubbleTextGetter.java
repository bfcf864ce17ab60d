/*
 * Supplies the text to show in a bubble for a list position.
 */
package net.seltera.dathkg_reborn.interfaces;

public interface BubbleTextGetter {
    String getTextToShowInBubble(int pos);
}
