/*
 * Holds one forum member's profile, keyed by the numeric uid, with a name passed through
 * DatStringUtils.normalJapanese, gender, post icon, join date, three counters, free-text profile
 * fields and a list of blocked member IDs. Equality depends only on the uid, and an Integer equal
 * to the uid also counts as equal. Copies are made by a serialization round trip, so every field
 * and nested object must stay Serializable.
 */
package net.seltera.dathkg_reborn.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

public class HKGMember implements Serializable {
	private int uid;
	private String username;
	private Gender gender = Gender.UNKNOWN;
	private int postIcon = 0;
	private String joinDate;
	private final HKGMemberField memberField = new HKGMemberField();
	/**
	 * These three counters start at -1 and keep that value until a setter assigns one.
	 */
	private int beer = -1;
	private int plastic = -1;
	private int block = -1;
	private List<Integer> blockedMembers;
	/**
	 * Members count as verified by default, so notVerified reports false until setVerified(false)
	 * is called.
	 */
	private boolean verified = true;

	public enum Gender {
		MALE, FEMALE, UNKNOWN
	}

	public static class HKGMemberField implements Serializable {
		public String avatarURL;
		public String oldAvatarURL;

		public String lookingFor;
		public String fav;
		public String favSports;
		public String favMusic;
		public String favMovies;
		public String favBooks;
		public String favQuotes;
		public String reli;

		public String reStatus;
		public String reInterested;
		public String website;
		public String abtme;
	}

	public HKGMember() {
	}

	public HKGMember(final int uid, final String username) {
		this.uid = uid;
		// A null name falls back to the localized "not loaded" string when a MainActivity instance
		// exists, and to the literal "(not loaded)" otherwise.
		if (username != null)
			this.username = DatStringUtils.normalJapanese(username);
		else
			this.username =
					MainActivity.getInstance() != null ? MainActivity.getInstance().getResources()
							.getString(R.string.username_not_loaded) : "(not loaded)";
	}

	public HKGMember(final int uid, final String username, final Gender gender) {
		this(uid, username);
		this.gender = gender;
	}

	public HKGMember(final int uid, final String username, final Gender gender, final int postIcon) {
		this(uid, username, gender);
		this.postIcon = postIcon;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Unlike the constructor, no null fallback is applied here; the value goes straight to
	 * normalJapanese.
	 */
	public void setUsername(final String username) {
		this.username = DatStringUtils.normalJapanese(username);
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(final Gender gender) {
		this.gender = gender;
	}

	public int getPostIcon() {
		return postIcon;
	}

	public void setPostIcon(final int postIcon) {
		this.postIcon = postIcon;
	}

	public int getUid() {
		return uid;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(final String joinDate) {
		this.joinDate = joinDate;
	}

	public int getBeer() {
		return beer;
	}

	public void setBeer(final int beer) {
		this.beer = beer;
	}

	public int getPlastic() {
		return plastic;
	}

	public void setPlastic(final int plastic) {
		this.plastic = plastic;
	}

	public int getBlock() {
		return block;
	}

	public void setBlock(final int block) {
		this.block = block;
	}

	public boolean notVerified() {
		return !verified;
	}

	public void setVerified(final boolean verified) {
		this.verified = verified;
	}

	public HKGMemberField getMemberField() {
		return memberField;
	}

	public List<Integer> getBlockedMemberIDs() {
		// The list is created on first access, which also covers instances deserialized with a
		// null list. The same live list is returned each time, so callers' edits are kept.
		if (blockedMembers == null)
			blockedMembers = new ArrayList<Integer>();
		return blockedMembers;
	}

	@Override
	public boolean equals(final Object obj) {
		// Unboxing compares the value, so equals(Integer.valueOf(42)) is true for uid 42.
		if (obj instanceof Integer && (Integer) obj == uid) {
			return true;
		}
		return obj instanceof HKGMember && uid == ((HKGMember) obj).uid;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		Object cloned = null;

		// Writing the object out and reading it back yields a deep copy, including memberField and
		// the blocked list. If either exception occurs, null is returned.
		try {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final ObjectOutputStream oos = new ObjectOutputStream(baos);

			oos.writeObject(this);

			final ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			final ObjectInputStream ois = new ObjectInputStream(bais);
			cloned = ois.readObject();

		} catch (IOException ignored) {
		} catch (ClassNotFoundException ignored) {
		}

		return cloned;
	}
}
