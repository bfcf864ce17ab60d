/*
 * Provides lazily created, process-wide stores, each a DatabaseData identified by a name and a
 * Gson list Type, and some also given a size limit from preferences or an external JSON file.
 * Every accessor is synchronized on the class, so each store is created once, and later calls
 * return it while ignoring their context. Member genders are kept in a concurrent map that can be
 * loaded from compressed JSON in the SnappyDB instance and written back by saveMemberGenders.
 * getInstance opens that database, or reopens it if it was closed, and both gender methods use it.
 */
package net.seltera.dathkg_reborn.utils;

import android.content.Context;
import android.os.Environment;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGLoginCredential;
import net.seltera.dathkg_reborn.data.HKGPostDraft;
import net.seltera.dathkg_reborn.data.HKGTopic;

import unnamed.ConcurrentIntMapType;
import unnamed.ForumListType;
import unnamed.HkgTopicListType;
import unnamed.IntegerListType;
import unnamed.LoginCredentialListType;
import unnamed.NameListType;
import unnamed.PostDraftListType;
import unnamed.RepliedByListType;
import unnamed.ReplyIdListType;
import unnamed.ReplyToListType;
import unnamed.StringListType;
import unnamed.TagListType;

public class Database {

	/**
	 * The first call sets the size limit; a later change to saved_topics_limit does not reach the
	 * cached instance.
	 */
	public static synchronized DatabaseData<HKGTopic> getSavedTopics(final Context context) {
		if (savedTopics != null) {
			return savedTopics;
		}

		savedTopics = new DatabaseData<HKGTopic>(context, "read_topics",
				new HkgTopicListType().getType());
		// The limit defaults to 1000 when the preference is unset.
		savedTopics.dataSizeLimit = MainActivity.getSP(context).getInt("saved_topics_limit",
				1000);
		return savedTopics;
	}

	public static synchronized DatabaseData<Integer> getRepliedTopicIDs(final Context context) {
		if (repliedTopicIDs != null) {
			return repliedTopicIDs;
		}

		repliedTopicIDs = new DatabaseData<Integer>(context, "replied_topic_ids",
				new IntegerListType().getType());
		return repliedTopicIDs;
	}

	public static synchronized DatabaseData<HKGLoginCredential> getLoginCredentials(
			final Context context) {
		if (loginCredentials != null) {
			return loginCredentials;
		}

		loginCredentials = new DatabaseData<HKGLoginCredential>(context, "hkg_login_credentials",
				new LoginCredentialListType().getType());
		return loginCredentials;
	}

	public static synchronized DatabaseData<Integer> getLmedTopicIDs(final Context context) {
		if (lmedTopicIDs != null) {
			return lmedTopicIDs;
		}

		lmedTopicIDs = new DatabaseData<Integer>(context, "lmed_topic_ids",
				new ReplyIdListType().getType());
		return lmedTopicIDs;
	}

	public static synchronized DatabaseData<Integer> getTrackingTopicIDs(final Context context) {
		if (trackingTopicIDs != null) {
			return trackingTopicIDs;
		}

		trackingTopicIDs = new DatabaseData<Integer>(context, "tracking_topic_ids",
				new RepliedByListType().getType());
		return trackingTopicIDs;
	}

	public static synchronized DatabaseData<Integer> getSeenPmIDs(final Context context) {
		if (seenPmIDs != null) {
			return seenPmIDs;
		}

		seenPmIDs = new DatabaseData<Integer>(context, "seen_pm_ids",
				new ReplyToListType().getType());
		return seenPmIDs;
	}

	public static synchronized DatabaseData<HKGForum> getFilteredForums(final Context context) {
		if (filteredForums != null) {
			return filteredForums;
		}

		filteredForums = new DatabaseData<HKGForum>(context, "filtered_forums",
				new ForumListType().getType());
		return filteredForums;
	}

	public static synchronized DatabaseData<String> getFilteredRegexTitles(final Context context) {
		if (filteredRegexTitles != null) {
			return filteredRegexTitles;
		}

		filteredRegexTitles = new DatabaseData<String>(context, "filtered_regex_titles",
				new TagListType().getType());
		return filteredRegexTitles;
	}

	public static synchronized DatabaseData<String> getCustomHKGIcons(final Context context) {
		if (customHKGIcons != null) {
			return customHKGIcons;
		}

		customHKGIcons = new DatabaseData<String>(context, "custom_hkg_icons",
				new NameListType().getType());
		// This store also points at custom-hkg-icons.json in the root of external storage.
		customHKGIcons.setSaveFileAndPath(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), "custom-hkg-icons.json");
		return customHKGIcons;
	}

	public static synchronized DatabaseData<String> getSearchHistory(final Context context) {
		if (searchHistory != null) {
			return searchHistory;
		}

		searchHistory = new DatabaseData<String>(context, "search_history",
				new StringListType().getType());
		return searchHistory;
	}

	public static synchronized DatabaseData<HKGPostDraft> getSavedPostDrafts(
			final Context context) {
		if (savedPostDrafts != null) {
			return savedPostDrafts;
		}

		savedPostDrafts = new DatabaseData<HKGPostDraft>(context, "saved_post_drafts",
				new PostDraftListType().getType());
		// The limit is taken from saved_drafts_limit on first creation only, defaulting to 1000.
		savedPostDrafts.dataSizeLimit = MainActivity.getSP(context).getInt("saved_drafts_limit",
				1000);
		return savedPostDrafts;
	}

	public static synchronized Map<Integer, Integer> getMemberGenders(final Context context) {
		if (memberGenders == null) {
			try {
				// Loads from the database only when persistent_gender_db is on and the key exists;
				// otherwise it starts with an empty map. Any failure while decompressing, parsing
				// or reading also produces an empty map.
				if (MainActivity.getSP(context).getBoolean("persistent_gender_db", false)
						&& getInstance(context).exists("member_genders")) {
					final Type memberGendersType = new ConcurrentIntMapType().getType();
					// The stored bytes are compressed JSON, the same form that saveMemberGenders
					// writes.
					memberGenders = MainActivity.gson.fromJson(MiscUtils.CompressUtils
							.decompress(getInstance(context).getBytes("member_genders")),
							memberGendersType);
				} else {
					memberGenders = new ConcurrentHashMap<Integer, Integer>();
				}
			} catch (final Exception e) {
				e.printStackTrace();
				memberGenders = new ConcurrentHashMap<Integer, Integer>();
			}
		}
		return memberGenders;
	}

	/**
	 * Serializes the current map to JSON, compresses it and stores it under the key
	 * getMemberGenders reads, without checking persistent_gender_db. A SnappyDB failure is only
	 * logged.
	 */
	public static synchronized void saveMemberGenders(final Context context) {
		try {
			getInstance(context).put("member_genders",
					MiscUtils.CompressUtils.compress(MainActivity.gson.toJson(memberGenders)));
		} catch (final SnappydbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null context is replaced with the MainActivity instance. If opening fails, the error is
	 * logged and the previous handle, possibly null or closed, is returned.
	 */
	public static synchronized DB getInstance(Context context) {
		if (context == null) {
			context = MainActivity.getInstance();
		}
		try {
			if ((database == null) || !database.isOpen()) {
				database = DBFactory.open(context);
			}
		} catch (final SnappydbException e) {
			e.printStackTrace();
		}
		return database;
	}

	// Databases
	private static DB database;
	/**
	 * Each cache field is assigned once by its getter and is not reset anywhere in this class.
	 */
	private static DatabaseData<HKGTopic> savedTopics;
	private static DatabaseData<Integer> repliedTopicIDs;
	private static DatabaseData<Integer> lmedTopicIDs;
	private static DatabaseData<Integer> trackingTopicIDs;
	private static DatabaseData<Integer> seenPmIDs;
	private static DatabaseData<HKGForum> filteredForums;
	private static DatabaseData<String> filteredRegexTitles;
	private static DatabaseData<String> searchHistory;
	private static DatabaseData<HKGPostDraft> savedPostDrafts;

	private static DatabaseData<HKGLoginCredential> loginCredentials;

	private static DatabaseData<String> customHKGIcons;

	private static Map<Integer, Integer> memberGenders;
}
