/*
 * Holds one forum topic's metadata and its posts, keyed by index with key 0 as the opening post.
 * Posts are loaded lazily through RepliesCache, a static per-topic store. The store drops entries
 * not touched within a configurable number of minutes, but keeps the topic being looked up. In
 * author-only mode the store is bypassed entirely. Explicit good/bad counts override the stored
 * net rating. Transient fields such as replies and showOnlyAuthor are not serialised, so a
 * deserialised topic reloads its posts on first access.
 */
package net.seltera.dathkg_reborn.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.seltera.dathkg_reborn.activities.GoogleSearchActivity.GoogleHKGTopic;
import net.seltera.dathkg_reborn.activities.MainActivity;

public class HKGTopic implements Serializable {

    /**
     * Shared by all instances and keyed by topic id, so marking one copy marks every copy with the
     * same id.
     */
    private static final Set<Integer> reallyNotFoundIDs = new HashSet<Integer>();

    /**
     * ratedGood and ratedBad use -1 to mean "not known".
     */
    public int id, ratedGood = -1, ratedBad = -1, lastViewingPostNumber = 0;
    public transient int bookmarkID = 0;
    public String title;
    public boolean opLoading, ratingIsFake, restoreReplyFromDraft, docOnly, newApiOnly;
    public transient boolean locked, showOnlyAuthor;

    /**
     * Keyed by post index. resetReplies puts a placeholder opening post at key 0.
     */
    protected transient ConcurrentHashMap<Integer, HKGPost> replies;
    private HKGForum forum = HKGForum.BW;
    private Date    lastSeen;

    private HKGMember       author;
    private Integer         rating;
    private Date            lastReply;
    private int             replyCount, readReplyCount;

    public HKGTopic() {
    }

    public HKGTopic(final int id) {
        this.id = id;
    }

    /**
     * readReplyCount starts equal to the reply count, so a new topic counts as fully read.
     */
    public HKGTopic(final int id, final String title, final HKGMember author, final Date lastReply, final int replies,
            final Integer rating, final boolean locked) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.lastReply = lastReply;
        replyCount = replies;
        readReplyCount = replies;
        this.rating = rating;
        this.locked = locked;
    }

    public void reallyNotFound() {
        reallyNotFoundIDs.add(id);
    }

    public boolean isReallyNotFound() {
        return reallyNotFoundIDs.contains(id);
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(final Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    /**
     * Equality is by id alone.
     */
    @Override
    public boolean equals(final Object o) {
        return o instanceof GoogleHKGTopic || o instanceof HKGTopic ? id == ((HKGTopic) o).id : false;
    }

    public Map<Integer, HKGPost> getReplies() {
        if (replies == null) {
            // Author-only views never read from or write to the shared cache, so their filtered
            // posts cannot replace the full set.
            if (!showOnlyAuthor)
                replies = RepliesCache.existingRepliesCache(id);
            // A cached map without key 0 is not used as is. resetReplies clears that same map
            // object in place, and the next step registers it again with a fresh timestamp.
            if (replies == null || !replies.containsKey(0))
                resetReplies();
            if (!showOnlyAuthor)
                RepliesCache.putIntoCache(id, replies);
        }
        if (!showOnlyAuthor)
            RepliesCache.accessed(id);
        // Every call stamps lastSeen, including indirect calls from getAuthor and onExit.
        updateLastSeen();
        return replies;

    }

    public void updateLastSeen() {
        lastSeen = new Date();
    }

    /**
     * The existing map is reused rather than replaced, so any cache entry holding it sees the
     * reset.
     */
    public void resetReplies() {
        if (replies == null)
            replies = new ConcurrentHashMap<Integer, HKGPost>();
        replies.clear();
        // The placeholder opening post gets number 1 and the topic's current author.
        replies.put(0, new HKGPost(1, null, author, null, this));
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public HKGMember getAuthor() {
        // A missing author or a negative uid counts as unknown, and the author is then taken from
        // the opening post. It is cloned so the topic owns its own copy. Note that this calls
        // getReplies, which may load the cache.
        if (author == null || author.getUid() < 0) {
            if (getReplies().containsKey(0))
                try {
                    final HKGMember rootPostAuthor = getReplies().get(0).getAuthor();
                    if (rootPostAuthor != null && !rootPostAuthor.equals(author))
                        author = (HKGMember) rootPostAuthor.clone();
                } catch (final CloneNotSupportedException e) {
                    e.printStackTrace();
                }
        }
        return author;
    }

    public void setAuthor(final HKGMember author) {
        try {
            // author must be non-null. A clone is stored so later changes to the caller's object
            // do not leak in.
            this.author = (HKGMember) author.clone();
        } catch (final CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public Integer getRating() {
        // For example, ratedGood 5 and ratedBad 2 give 3. If either count is -1, the stored rating
        // is returned.
        return ratedGood == -1 || ratedBad == -1 ? rating : Integer.valueOf(ratedGood - ratedBad);
    }

    public void setRating(final Integer rating) {
        this.rating = rating;
    }

    /**
     * Only runs when both counts are unknown. For example, rating -4 gives good 0 and bad 4, while
     * a null or zero rating gives 0 and 0.
     */
    public void fakeRatings() {
        if (ratedGood == -1 && ratedBad == -1) {
            ratedGood = 0;
            ratedBad = 0;

            if (rating != null)
                if (rating > 0)
                    ratedGood = rating;
                else
                    ratedBad = -rating;

            ratingIsFake = true;
        }

    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(final int replyCount) {
        this.replyCount = replyCount;
    }

    public HKGForum getForum() {
        return forum;
    }

    public void setForum(final HKGForum forum) {
        this.forum = forum;
    }

    public int getReadReplyCount() {
        return readReplyCount;
    }

    public void setReadReplyCount(final int readReplyCount) {
        this.readReplyCount = readReplyCount;
    }

    /**
     * Uses the date of the highest-numbered loaded post and only ever moves lastReply forward. For
     * example, a stored time of 10:00 and a last post at 10:05 yield 10:05.
     */
    public synchronized Date getLastReplyDate() {
        if (replies == null || replies.keySet().isEmpty())
            return lastReply;
        final Integer lastReplyID = Collections.max(replies.keySet());
        final Date d = replies.get(lastReplyID).getReplyDate();
        if (d != null && (lastReply == null || lastReply.getTime() < d.getTime()))
            lastReply = (Date) d.clone();
        return lastReply;
    }

    public void setLastReply(final Date lastReply) {
        this.lastReply = lastReply;
    }

    /**
     * Copies rating, forum, locked and the per-view state, but not posts, bookmarkID or
     * showOnlyAuthor. The author reference is shared, not cloned.
     */
    public HKGTopic cloneWithoutPosts() {
        final HKGTopic meta =
                new HKGTopic(id, title, author, lastReply, replyCount, rating, locked);
        meta.ratedGood = ratedGood;
        meta.ratedBad = ratedBad;
        meta.ratingIsFake = ratingIsFake;
        meta.forum = forum;
        meta.readStaticParamsFrom(this);
        return meta;
    }

    public void readStaticParamsFrom(final HKGTopic topic) {
        lastViewingPostNumber = topic.lastViewingPostNumber;
        restoreReplyFromDraft = topic.restoreReplyFromDraft;
        docOnly = topic.docOnly;
        newApiOnly = topic.newApiOnly;
        setLastSeen(topic.getLastSeen());
    }

    /**
     * Goes through getReplies, so the cache may be loaded and its timestamp refreshed here.
     */
    public void onExit() {
        for (final HKGPost p : getReplies().values())
            p.clearPreparedHTML();
    }

    public static class RepliesCache {

        /**
         * The same map object that a topic holds in its replies field.
         */
        private ConcurrentHashMap<Integer, HKGPost> replies;
        private long                                lastGet;
        private static final Map<Integer, RepliesCache> caches = new ConcurrentHashMap<Integer, RepliesCache>();

        // Drops expired entries, keeping the given topic's entry regardless of age.
        public static Map<Integer, RepliesCache> getCaches(final Integer excludeTopic) {
            // The setting is in minutes, so 15 gives a cut-off 900000 ms before now. If reading
            // preferences throws, 15 minutes is used.
            long cutOff;

            try {
                cutOff =
                        System.currentTimeMillis()
                        - MainActivity.getSP(null).getInt("replies_memory_expire", 15) * 60 * 1000L;
            } catch (final Exception e) {
                cutOff = System.currentTimeMillis() - 15 * 60 * 1000;
            }

            // Keys are collected first and removed afterwards, instead of being removed while
            // iterating.
            final List<Integer> toRemove = new ArrayList<Integer>();
            for (final Map.Entry<Integer, RepliesCache> cach : caches.entrySet())
                if ((excludeTopic == null || !cach.getKey().equals(excludeTopic)) && cach.getValue().lastGet < cutOff)
                    toRemove.add(cach.getKey());

            for (final int remove : toRemove)
                caches.remove(remove);

            return caches;
        }

        public static ConcurrentHashMap<Integer, HKGPost> existingRepliesCache(final int topicID) {
            final RepliesCache cache = getCaches(topicID).get(topicID);
            return cache != null ? cache.replies : null;
        }

        public static void accessed(final int topicID) {
            final RepliesCache cache = getCaches(topicID).get(topicID);
            if (cache != null)
                cache.lastGet = System.currentTimeMillis();
        }

        /**
         * Replaces any existing entry for the topic and marks it as just used.
         */
        public static void putIntoCache(final int topicID, final ConcurrentHashMap<Integer, HKGPost> replies) {
            final RepliesCache c = new RepliesCache();
            c.replies = replies;
            c.lastGet = System.currentTimeMillis();
            caches.put(topicID, c);
        }

    }
}
