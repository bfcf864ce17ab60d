package net.seltera.dathkg_reborn.data;

import net.seltera.dathkg_reborn.interfaces.GiftDisplayable;

/**
 * One gift of a member's gift page: who gave it or got it, whether it was a beer (or the other kind), and the
 * message that came with it. The page parser puts each month's GiftMonth header into the same list, ahead of
 * the gifts of that month.
 */
public class HKGGift implements GiftDisplayable {

	private final HKGMember member;
	private final boolean beer;
	private final String message;

	public HKGGift(final HKGMember member, final boolean isBeer, final String message) {
		this.member = member;
		this.beer = isBeer;
		this.message = message;
	}

	public HKGMember getMember() {
		return member;
	}

	public boolean isBeer() {
		return beer;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Header row of one month in a gift list; giftAmount counts the gifts listed under it.
	 */
	public static class GiftMonth extends HKGGift {

		private final int year;
		private final int month;
		public int giftAmount;

		public GiftMonth(final int year, final int month) {
			super(null, false, null);
			this.year = year;
			this.month = month;
		}

		public int getYear() {
			return year;
		}

		/** 1 to 12. */
		public int getMonth() {
			return month;
		}
	}
}
