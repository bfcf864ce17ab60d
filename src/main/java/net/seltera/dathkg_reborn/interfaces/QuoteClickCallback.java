/*
 * Receives a quoted post together with its reply index on a quote click.
 */
package net.seltera.dathkg_reborn.interfaces;

import net.seltera.dathkg_reborn.data.HKGPost;

public interface QuoteClickCallback {
    public void onQuoteClick(HKGPost quotedPost, int quotedPostReplyIndex);
}
