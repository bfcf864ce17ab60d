/*
 * Builds request URLs by taking a DatURL template and replacing each {{key}} placeholder with a
 * value that the chained setters store in a shared params map. getURL and getApiURL run the
 * expansion: they add the mobile prefix if requested, substitute every parameter, and put
 * baseURL() in front of any result that does not already start with http. baseURL picks a server
 * number from preferences, or else a random number cached per range, then builds the BASE template
 * with it. setHKGoldenApiKey reads parameters already in the map, so it must be called after the
 * forum, page, filter, topic and start setters it depends on.
 */
package net.seltera.dathkg_reborn.utils;

import android.content.Context;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;

import unnamed.RetryCodeMap;

public class DatURLBuilder {

	/**
	 * Holds one random pick per (min, max) key, so repeated calls return the same server number
	 * for as long as the entry stays in this map.
	 */
	private static final Map<Integer, Integer> savedRandoms = new RetryCodeMap();

	public static int savedRandInt(final int min, final int max) {
		// Packs the range into one key: (10, 14) gives 1014 and (1, 9) gives 109, so the two
		// ranges used here never collide.
		final int key = min * 100 + max;
		final int value;
		if (savedRandoms.containsKey(key)) {
			value = savedRandoms.get(key);
		} else {
			value = randInt(min, max);
			savedRandoms.put(key, value);
		}
		return value;
	}

	public static int randInt(final int min, final int max) {
		final Random rand = new Random();
		// nextInt(max - min + 1) returns 0 to max - min inclusive, and adding min shifts this to
		// min..max; for (1, 9) that is nextInt(9) + 1, giving 1 to 9.
		return rand.nextInt(max - min + 1) + min;
	}

	public static String baseURL() {
		int serverNumber;

		// Any failure reading the preference falls back to 0, which forces the random choice
		// below.
		try {
			serverNumber = MainActivity.getSP(null).getInt("hkg_server_number", 0);
		} catch (final Exception e) {
			serverNumber = 0;
		}

		final boolean isMemberSidebar = SidebarProfileAdapter.isMemberProfile();
		// A stored server is kept only when it is nonzero and either the member sidebar is active
		// or it is at most 9 or equal to 15; otherwise the code picks a cached random server,
		// 10–14 for members and 1–9 for others. For example, a stored 12 without a member profile
		// fails both tests and is replaced by a pick from 1–9.
		if ((serverNumber != 0)
				&& (isMemberSidebar || ((serverNumber <= 9) || (serverNumber == 15)))) {
		} else {
			serverNumber = savedRandInt(isMemberSidebar ? 10 : 1, isMemberSidebar ? 14
					: 9);
		}

		return new DatURLBuilder(DatURL.BASE).setHKGServer(serverNumber).getURL();
	}

	/**
	 * Maps placeholder names to values; calling a setter again for the same key replaces the
	 * earlier value.
	 */
	private final Map<String, String> params = new HashMap<String, String>();
	private DatURL datURL;
	private boolean mobile = false;

	public DatURLBuilder(final DatURL datURL) {
		this.datURL = datURL;
	}

	public DatURLBuilder setDatURL(final DatURL datURL) {
		this.datURL = datURL;
		return this;
	}

	public DatURLBuilder setUserID(final int userID) {
		params.put("user_id", String.valueOf(userID));
		return this;
	}

	public DatURLBuilder setTopicID(final int topicID) {
		params.put("topic_id", String.valueOf(topicID));
		return this;
	}

	public DatURLBuilder setPage(final int page) {
		params.put("page", String.valueOf(page));
		return this;
	}

	public DatURLBuilder setHKGServer(final int hkgServer) {
		params.put("server", String.valueOf(hkgServer));
		return this;
	}

	public DatURLBuilder setOtherID(final String otherID) {
		params.put("other_id", otherID);
		return this;
	}

	public DatURLBuilder setPostPosition(final int postPosition) {
		params.put("post_position", String.valueOf(postPosition));
		return this;
	}

	public DatURLBuilder setYear(final int year) {
		params.put("year", String.valueOf(year));
		return this;
	}

	public DatURLBuilder setForum(final HKGForum forum) {
		params.put("forum", forum.name());
		return this;
	}

	public DatURLBuilder setAuthorOnly(final boolean authorOnly) {
		params.put("author_only", String.valueOf(authorOnly));
		return this;
	}

	public DatURLBuilder setLMOrderType(final String lmOrderType) {
		params.put("lm_order_type", lmOrderType);
		return this;
	}

	public DatURLBuilder setHideBlockedMembers(final boolean hideBlockedMembers) {
		// Encodes the flag as Y/N, whereas setAuthorOnly writes "true"/"false".
		params.put("hide_blocked_members", (hideBlockedMembers) ? "Y" : "N");
		return this;
	}

	public DatURLBuilder setFilterType(final String filterType) {
		params.put("filter_type", filterType);
		return this;
	}

	public DatURLBuilder setLittleCircleFilter(final boolean littleCircleFilter) {
		params.put("forum_filter", (littleCircleFilter) ? "Y" : "N");
		return this;
	}

	public DatURLBuilder setSearchQuery(final String query) {
		params.put("search_query", query);
		return this;
	}

	public DatURLBuilder setSearchType(final boolean isAdvanced) {
		params.put("search_type", (isAdvanced) ? "A" : "T");
		return this;
	}

	public DatURLBuilder setApiKey(final String userKey) {
		params.put("api_key", userKey);
		return this;
	}

	/**
	 * Hashes a date-stamped string containing the user ID with MD5, then stores the hash as
	 * api_key and the ID as user_id. Any parameter it reads that has not been set is formatted by
	 * String.format as the text "null".
	 */
	public DatURLBuilder setHKGoldenApiKey(final Context context, final int userID) {
		final String userKeySource;
		if (MainActivity.getSP(context).getBoolean("use_hkgolden_api_2", true)) {
			if (datURL == DatURL.TOPIC_LIST) {
				// Falls back to "N" when setLittleCircleFilter has not been called.
				String filter = params.get("forum_filter");
				if (filter == null) {
					filter = "N";
				}
				userKeySource = String.format(
						"%s_HKGOLDEN_%s_$API#Android_1_2^%s_%s_%s_N", DatStringUtils.getApiSDF()
								.format(new Date()), userID, params.get("forum"),
						params.get("page"), filter);
			} else if (datURL == DatURL.VIEW_TOPIC_POS) {
				userKeySource = String.format("%s_HKGOLDEN_%s_$API#Android_1_2^%s_%s_N_N",
						DatStringUtils.getApiSDF().format(new Date()), userID, params
								.get("topic_id"), params.get("start"));
				if (params.get("start") == null) {
					Log.w("API-KEY", "Using HKGPX, key can be ignored");
				}
			} else {
				userKeySource = String.format("%s_HKGOLDEN_%s_$API#Android_1_2^",
						DatStringUtils.getApiSDF().format(new Date()), userID);
			}
			// Overrides any earlier setHKGServer call: the API 2 path uses server 2 and the other
			// path uses server 1.
			setHKGServer(2);
		} else {
			userKeySource = String.format("%s_HKGOLDEN_%s_$API#1.3^", DatStringUtils.getApiSDF()
					.format(new Date()), userID);
			setHKGServer(1);
		}

		return setUserID(userID).setApiKey(DatStringUtils.getMD5(userKeySource));
	}

	public DatURLBuilder setPassword(final Context context) {
		// Only the MD5 of the current password enters params, not the password itself.
		final String md5 = DatStringUtils.getMD5(HKGLoginCredential
				.getCurrentPassword(context));
		params.put("md5_pass", md5);
		return this;
	}

	public DatURLBuilder setPrivateToken(final Context context) {
		// Yields null when the preference is unset, and that null is stored as the token value.
		final String token = MainActivity.getSP(context).getString("hkgpx_private_token", null);
		return setPrivateToken(token);
	}

	public DatURLBuilder setPrivateToken(final String token) {
		params.put("private_token", token);
		return this;
	}

	public DatURLBuilder fakeUserIDAsHKGoldenApiKey(final Context context) {
		// Uses 1 unless a member profile is active, in which case the member's uid is used.
		int userID = 1;

		// Try to use member profile user ID, if applicable
		if (SidebarProfileAdapter.isMemberProfile()) {
			userID = SidebarProfileAdapter.getMember().getUid();
		}

		return setHKGoldenApiKey(context, userID);
	}

	public DatURLBuilder setUserIP(final String userIP) {
		params.put("user_ip", userIP);
		return this;
	}

	public DatURLBuilder setHkgpxHost(final String hkgpxHost) {
		params.put("hkgpx_host", hkgpxHost);
		return this;
	}

	public DatURLBuilder setStartAndLimit(final int start, final int limit) {
		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		return this;
	}

	/**
	 * Set start and limit generically for pagination from a zero-based page number
	 */
	public DatURLBuilder setStartAndLimit(final int zeroBasedPageNum) {
		// Page 0 gives start 0 and limit 26; page 2 gives start 2*25+1 = 51 and limit 25. The page
		// parameter is always the page number plus one.
		final int start = zeroBasedPageNum == 0 ? 0 : zeroBasedPageNum
				* 25
				+ 1;
		final int limit = zeroBasedPageNum == 0 ? 26
				: 25;

		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		return setPage(zeroBasedPageNum + 1);
	}

	public DatURLBuilder setMobile(final boolean mobile) {
		this.mobile = mobile;
		return this;
	}

	/**
	 * The order matters: the mobile prefix is added first so its placeholders are also
	 * substituted, and the base URL is added last, only if the text is still relative.
	 */
	private String expandURL(String url) {
		if (mobile) {
			url = new DatURLBuilder(DatURL.MOBILE_FORUM).getURL().concat(url);
		}

		for (final Map.Entry<String, String> entry : params.entrySet()) {
			try {
				// A null value, such as a token from an unset preference, makes replace throw; the
				// exception is printed and that placeholder stays in the URL.
				url = url.replace(String.format("{{%s}}", entry.getKey()), entry.getValue());
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		// The check ignores case, so both "HTTP" and "https" count as absolute.
		if (!url.toLowerCase().startsWith("http")) {
			url = baseURL().concat(url);
		}
		return url;
	}

	public String getURL() {
		return expandURL(datURL.getUrl());
	}

	public String getApiURL() {
		// Returns null when the template has no API form.
		return datURL.getApiUrl() == null ? null : expandURL(datURL.getApiUrl());
	}

}
