/*
 * A private-message topic, built with a reply count of 0, that resets its replies when key 0 is
 * absent and derives an XOR-based ID.
 */
package net.seltera.dathkg_reborn.data;

import java.util.Date;
import java.util.Map;

public class HKGPMTopic extends HKGTopic {
	public static final int MAGIC_OFFSET = 0xabcdabcd;

	public HKGPMTopic(final int mid, final String title, final HKGMember lastAuthor, final Date lastPostDate) {
		super(mid, title, lastAuthor, lastPostDate, 0, null, false);
	}

	@Override
	public Map<Integer, HKGPost> getReplies() {
		if (replies == null || !replies.containsKey(0))
			resetReplies();
		return replies;
	}

	@Override
	public int getReplyCount() {
		// Subtracts one from the map size, so 3 entries report 2 replies.
		return getReplies().size() - 1;
	}

	public int getMagicID() {
		return Math.abs(id ^ MAGIC_OFFSET);
	}
}
