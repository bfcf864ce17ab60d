/*
 * A private-message post: an HKGPost with a title, plus an ID made by XOR-ing its id with
 * HKGPMTopic.MAGIC_OFFSET.
 */
package net.seltera.dathkg_reborn.data;

import java.util.Date;

public class HKGPMPost extends HKGPost {
	private final String title;

	public HKGPMPost(final int id, final String title, final String content, final HKGMember poster, final Date date,
			final HKGTopic topic) {
		super(id, content, poster, date, topic);

		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getMagicID() {
		return Math.abs(getId() ^ HKGPMTopic.MAGIC_OFFSET);
	}
}
