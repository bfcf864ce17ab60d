/*
 * The forum stand-in's in-memory store: members, forums, topics with their posts, private messages, gifts,
 * bookmarks (LM) and the emoticon codes that posts may use. It starts from stubs/forum-data.json ("ago" there is
 * minutes before the start); every post, PM, rating, gift, bookmark, block or profile change made through the
 * stand-in (Forum) changes it, so the next page shows it. Callers hold its lock.
 */
package stubs;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ForumStore {

    static final class Member {
        int uid, icon;
        String email, password, name, gender = "M", joined = "1/1/2010";
        boolean avatar, verified = true;
        Map<String, String> fields = new HashMap<>();
        List<Integer> blocked = new ArrayList<>();
    }

    static final class Post {
        int id, uid;
        long ago, time;
        String body;
    }

    static final class Topic {
        int id, good, bad;
        String forum, title;
        boolean locked;
        List<Post> posts = new ArrayList<>();
        List<Integer> raters = new ArrayList<>();

        long last() {
            return posts.get(posts.size() - 1).time;
        }
    }

    static final class Pm {
        int id, from, to;
        long ago, time;
        String title, body;
    }

    static final class Gift {
        int from, to;
        long ago, time;
        String type, comment;
    }

    static final class Bookmark {
        int id, uid, topic, seen;
    }

    Map<String, String> forums = new LinkedHashMap<>();
    Map<String, String> icons = new LinkedHashMap<>();
    List<Member> members = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    List<Pm> pms = new ArrayList<>();
    List<Gift> gifts = new ArrayList<>();
    List<Bookmark> bookmarks = new ArrayList<>();
    private transient int lastId;

    static ForumStore load(final Path file) throws IOException {
        final ForumStore s = new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8),
                ForumStore.class);
        final long now = System.currentTimeMillis();
        for (final Topic t : s.topics) {
            s.lastId = Math.max(s.lastId, t.id);
            for (final Post p : t.posts) {
                p.time = now - p.ago * 60000;
                s.lastId = Math.max(s.lastId, p.id);
            }
        }
        for (final Pm m : s.pms) {
            m.time = now - m.ago * 60000;
            s.lastId = Math.max(s.lastId, m.id);
        }
        for (final Gift g : s.gifts) {
            g.time = now - g.ago * 60000;
        }
        for (final Bookmark b : s.bookmarks) {
            s.lastId = Math.max(s.lastId, b.id);
        }
        return s;
    }

    /** A new id for a topic, post, PM or bookmark. */
    int nextId() {
        return ++lastId;
    }

    Member member(final int uid) {
        return members.stream().filter(m -> m.uid == uid).findFirst().orElse(null);
    }

    Member byEmail(final String email) {
        return members.stream().filter(m -> m.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    Topic topic(final int id) {
        return topics.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    Bookmark bookmark(final int uid, final int topic) {
        return bookmarks.stream().filter(b -> b.uid == uid && b.topic == topic).findFirst().orElse(null);
    }

    /** The topics that pass the filter, the latest reply first. */
    List<Topic> topics(final Predicate<Topic> filter) {
        return topics.stream().filter(filter).sorted(Comparator.comparingLong(Topic::last).reversed())
                .collect(Collectors.toList());
    }

    /** The display name of a member, or an empty one for a uid the store doesn't know. */
    String name(final int uid) {
        final Member m = member(uid);
        return m == null ? "" : m.name;
    }

    /** The member's bookmarks, the latest reply first. */
    List<Bookmark> bookmarks(final Member m) {
        return bookmarks.stream().filter(b -> b.uid == m.uid && topic(b.topic) != null)
                .sorted(Comparator.comparingLong((Bookmark b) -> topic(b.topic).last()).reversed())
                .collect(Collectors.toList());
    }

    /** The PMs the member received, the newest first. */
    List<Pm> inbox(final Member m) {
        return pms.stream().filter(p -> p.to == m.uid).sorted(Comparator.comparingLong((Pm p) -> p.time).reversed())
                .collect(Collectors.toList());
    }
}
