/*
 * Stand-in for the forum's own servers (every *.hkgolden.com host the app uses): the mobile login and post forms
 * (m2, m3), the web pages and their JSON web methods (forum1..forum15, search, www), the Android API
 * (android-1-1, android-1-2) and the old API (apps). It works on a ForumStore and checks what the forum checks: the
 * password at login, a session cookie for the web forms and web methods, the API key "s" (MD5 of today's date, the
 * uid and the request's own part, as utils/DatURLBuilder makes it) and "pass" (MD5 of the password) for the API.
 * A member has one session: a new login ends the one before, whose pages then show the login panel.
 * The HTML pages come from ForumPages.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import stubs.ForumStore.Bookmark;
import stubs.ForumStore.Gift;
import stubs.ForumStore.Member;
import stubs.ForumStore.Pm;
import stubs.ForumStore.Post;
import stubs.ForumStore.Topic;

public final class Forum implements HttpHandler {

    static final String SESSION = "HKGSESSION";
    static final String VIEWSTATE = "/wEPDwUKMTM0NTY3ODkwMmRkZGlnb2xkZW4=";
    private static final String FIELDS = " website reli re_status intsex lookingfor fav favbooks favmovies favmusic favquotes"
            + " favsports abtme ";
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    private final ForumStore store;
    private final Map<String, Integer> sessions = new HashMap<>();

    private Forum(final ForumStore store) {
        this.store = store;
    }

    /** Loads stubs/forum-data.json and serves every forum host with it. */
    static void register() throws IOException {
        final List<String> hosts = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            hosts.add("forum" + i + ".hkgolden.com");
        }
        for (final String h : "m2 m3 android-1-1 android-1-2 apps search www".split(" ")) {
            hosts.add(h + ".hkgolden.com");
        }
        StandIns.register(new Forum(ForumStore.load(Paths.get("stubs", "forum-data.json"))),
                hosts.toArray(new String[0]));
    }

    /** One request: its query and form (or JSON) parameters and the member of its session cookie. */
    static final class Req {
        final String method, host, path, uri;
        final Map<String, String> p = new HashMap<>();
        JsonObject json = new JsonObject();
        String token, cookie;
        Member me;
        boolean expired;

        Req(final HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "")
                    .toLowerCase(Locale.US);
            uri = ex.getRequestURI().toString();
            path = ex.getRequestURI().getPath().toLowerCase(Locale.US);
            p.putAll(OtherServers.form(ex.getRequestURI().getRawQuery()));
            final String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains("json")) {
                json = new JsonParser().parse(body).getAsJsonObject();
            } else {
                p.putAll(OtherServers.form(body));
            }
            for (final String c : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";\\s*")) {
                if (c.startsWith(SESSION + "=")) {
                    token = c.substring(SESSION.length() + 1);
                }
            }
        }

        String p(final String name) {
            final String v = p.get(name);
            return v == null ? "" : v;
        }

        int i(final String name, final int fallback) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String j(final String name) {
            final JsonElement v = json.get(name);
            return v == null || v.isJsonNull() ? "" : v.getAsString();
        }

        int ji(final String name) {
            try {
                return Integer.parseInt(j(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean post() {
            return "POST".equals(method);
        }
    }

    private record Res(int status, String type, String body, byte[] bytes) {
    }

    private static Res html(final String body) {
        return new Res(200, "text/html", body, null);
    }

    private static Res text(final String body) {
        return new Res(200, "text/plain", body, null);
    }

    private static Res json(final JsonElement body) {
        return new Res(200, "application/json", body.toString(), null);
    }

    /** An ASP.NET web method's answer {"d": value}. */
    private static Res d(final Object value) {
        final JsonObject o = new JsonObject();
        if (value instanceof JsonElement) {
            o.add("d", (JsonElement) value);
        } else if (value instanceof Boolean) {
            o.addProperty("d", (Boolean) value);
        } else {
            o.addProperty("d", String.valueOf(value));
        }
        return json(o);
    }

    private static Res fail(final String message) {
        final JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error_msg", message);
        return json(o);
    }

    @Override
    public void handle(final HttpExchange ex) throws IOException {
        final Req r = new Req(ex);
        final Res res;
        synchronized (store) {
            final Integer uid = r.token == null ? null : sessions.get(r.token);
            r.me = uid == null ? null : store.member(uid);
            r.expired = r.token != null && r.me == null;
            res = route(r);
        }
        if (r.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.cookie);
        }
        if (res.bytes() == null) {
            StandIns.send(ex, res.status(), res.type(), res.body());
        } else {
            ex.getResponseHeaders().set("Content-Type", res.type());
            ex.sendResponseHeaders(res.status(), res.bytes().length);
            ex.getResponseBody().write(res.bytes());
        }
    }

    private Res route(final Req r) {
        if (r.host.startsWith("android-1-")) {
            return api(r);
        }
        if (r.host.startsWith("apps.")) {
            return oldApi(r);
        }
        switch (r.path) {
            case "/login.aspx":
                return login(r);
            case "/topics.aspx":
                return store.forums.containsKey(r.p("type"))
                        ? html(ForumPages.topics(store, r, r.p("type"), slice(store.topics(t -> t.forum.equals(r.p("type"))),
                                r.i("page", 1), 30)))
                        : html(ForumPages.message(store, r, "沒有此討論區"));
            case "/view.aspx":
                return view(r);
            case "/search24.aspx":
                return html(ForumPages.search(store, r, slice(search(r.p("st"), r.p("searchstring")), r.i("page", 1), 30)));
            case "/post.aspx":
                return postForm(r);
            case "/sendpm.aspx":
                return sendPm(r);
            case "/quotepm.aspx":
                return quotePm(r);
            case "/profilepage.aspx":
                return html(ForumPages.profile(store, r, store.member(r.i("userid", 0))));
            case "/giftpage.aspx":
                return html(ForumPages.gifts(store, r, store.member(r.i("userid", 0)), r.i("year", 0)));
            case "/js/savebookmark.aspx":
                return saveBookmark(r);
            case "/members/imember_changepw.aspx":
                return changePassword(r);
            case "/members/imember_edit.aspx":
                return changeNickname(r);
            case "/messagefunc.asmx/prev_message":
                return d(ForumPages.render(store, r.j("src")));
            case "/messagefunc.asmx/markingthread":
                return rate(r);
            case "/messagefunc.asmx/blockuser":
            case "/messagefunc.asmx/removeblockuser":
                return block(r, r.path.endsWith("/blockuser"));
            case "/profilepage.aspx/updatevalues":
                return updateValue(r);
            case "/profilepage.aspx/sendgifts":
                return sendGift(r);
            case "/profilepage.aspx/deletebookmark":
                return d(r.me != null && r.me.uid == r.ji("currentUserID")
                        && store.bookmarks.removeIf(b -> b.id == r.ji("id_key") && b.uid == r.me.uid));
            case "/profilepage.aspx/deletepm":
                return d(r.me != null && r.me.uid == r.ji("currentUserID")
                        && store.pms.removeIf(m -> m.id == r.ji("id_key") && (m.to == r.me.uid || m.from == r.me.uid)));
            default:
                return r.path.matches("/(icons|faces|avatars|images)/.*\\.gif") ? new Res(200, "image/gif", null, GIF)
                        : new Res(404, "text/plain", "not found", null);
        }
    }

    // ---- login, sessions and checks

    private static String delta(final String type, final String id, final String content) {
        return content.length() + "|" + type + "|" + id + "|" + content + "|";
    }

    /** The login form, and its partial-postback answer that starts a session. */
    private Res login(final Req r) {
        if (!r.post()) {
            return html(ForumPages.login(store, r));
        }
        if (!formOk(r)) {
            return viewstateError();
        }
        final Member m = store.byEmail(r.p("ctl00$ContentPlaceHolder1$txt_email").trim());
        if (m == null || !m.password.equals(r.p("ctl00$ContentPlaceHolder1$txt_pass"))) {
            return text(delta("updatePanel", "ctl00_ContentPlaceHolder1_loginUpdatePanel",
                    "<div><font color=\"red\">電郵或密碼錯誤</font></div>") + delta("hiddenField", "__VIEWSTATE", VIEWSTATE));
        }
        final String token = UUID.randomUUID().toString().replace("-", "");
        // A member has one session: a login elsewhere ends the one before
        sessions.values().removeIf(uid -> uid == m.uid);
        sessions.put(token, m.uid);
        r.cookie = SESSION + "=" + token + "; Domain=.hkgolden.com; Path=/";
        return text(delta("pageRedirect", "", "http://m2.hkgolden.com/default.aspx"));
    }

    /** An ASP.NET form post must send back the view state of the page it came from. */
    private static boolean formOk(final Req r) {
        // Only the one fixed view state passes here, whereas ASP.NET itself validates the posted
        // view state against its MAC instead of comparing it with a single value.
        return VIEWSTATE.equals(r.p("__VIEWSTATE"));
    }

    private static Res viewstateError() {
        return new Res(500, "text/plain", "Validation of viewstate MAC failed.", null);
    }

    static String md5(final String s) {
        try {
            return String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The API key: MD5 of today's date, the uid and the request's part after "^" (API 2; API 1 has none). */
    private static boolean keyOk(final Req r, final String tail) {
        final String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return md5(r.host.startsWith("android-1-2") ? date + "_HKGOLDEN_" + r.p("user_id") + "_$API#Android_1_2^" + tail
                : date + "_HKGOLDEN_" + r.p("user_id") + "_$API#1.3^").equals(r.p("s"));
    }

    private Member passOk(final Req r) {
        final Member m = store.member(r.i("user_id", 0));
        return m != null && md5(m.password).equals(r.p("pass")) ? m : null;
    }

    // ---- API (android-1-1, android-1-2) and old API (apps)

    private Res api(final Req r) {
        Member m;
        switch (r.path) {
            case "/newtopics.aspx":
                if (!keyOk(r, r.p("type") + "_" + r.p("page") + "_" + r.p("filtermode") + "_N")) {
                    return fail("Invalid key");
                }
                final Member reader = store.member(r.i("user_id", 0));
                final boolean hide = "Y".equals(r.p("block")) && reader != null;
                return json(topicList(slice(store.topics(t -> t.forum.equals(r.p("type"))
                        && !(hide && reader.blocked.contains(t.posts.get(0).uid))), r.i("page", 1), 30)));
            case "/newview.aspx":
                return keyOk(r, r.p("message") + "_" + r.p("start") + "_N_N")
                        ? json(viewJson(store.topic(r.i("message", 0)), r.i("start", 0), r.i("limit", 26)))
                        : fail("Invalid key");
            case "/search.aspx":
                return keyOk(r, "") ? json(topicList(search(r.p("st"), r.p("searchstring")))) : fail("Invalid key");
            case "/quotemessage.aspx":
                if (!keyOk(r, "")) {
                    return fail("Invalid key");
                }
                final String quote = quote(store.topic(r.i("messageid", 0)), r.i("replyid", 0));
                if (quote == null) {
                    return fail("找不到文章");
                }
                final JsonObject q = new JsonObject();
                q.addProperty("success", true);
                q.addProperty("messagebody", quote);
                return json(q);
            case "/bookmark/getbookmarks.aspx":
                if (!keyOk(r, "")) {
                    return fail("Invalid key");
                }
                if ((m = passOk(r)) == null) {
                    return fail("密碼錯誤");
                }
                return json(bookmarks(m));
            case "/post.aspx":
                if (!keyOk(r, "")) {
                    return fail("Invalid key");
                }
                if ((m = passOk(r)) == null) {
                    return fail("Error: 密碼錯誤");
                }
                final boolean reply = "Y".equals(r.p("mt"));
                final Topic t = reply ? store.topic(r.i("id", 0)) : null;
                final String error = reply ? replyError(t, r.p("body")) : topicError(r.p("ft"), r.p("title"), r.p("body"));
                if (error != null) {
                    return fail(error);
                }
                final JsonObject o = new JsonObject();
                o.addProperty("success", true);
                o.addProperty("error_msg", "");
                o.addProperty("messageid", reply ? addReply(t, m, r.p("body")).id : addTopic(m, r.p("ft"),
                        r.p("title"), r.p("body")).id);
                return json(o);
            default:
                return new Res(404, "text/plain", "not found", null);
        }
    }

    private Res oldApi(final Req r) {
        if (r.path.endsWith("/newtopics.aspx")) {
            return json(topicList(slice(store.topics(t -> t.forum.equals(r.p("type"))), r.i("page", 1), 30)));
        }
        if (r.path.endsWith("/newview.aspx")) {
            final int page = Math.max(1, r.i("page", 1));
            return json(viewJson(store.topic(r.i("message", 0)), page == 1 ? 0 : (page - 1) * 25 + 1, page == 1 ? 26 : 25));
        }
        return new Res(404, "text/plain", "not found", null);
    }

    static String apiDate(final long time) {
        return "/Date(" + time + ")/";
    }

    private JsonObject topicJson(final Topic t) {
        final JsonObject o = new JsonObject();
        final int author = t.posts.get(0).uid;
        o.addProperty("Author_ID", author);
        o.addProperty("Author_Name", store.name(author));
        o.addProperty("Message_ID", t.id);
        o.addProperty("Message_Status", t.locked ? "L" : "A");
        o.addProperty("Message_Title", t.title);
        o.addProperty("Last_Reply_Date", apiDate(t.last()));
        o.addProperty("Total_Replies", t.posts.size() - 1);
        o.addProperty("Rating", t.good - t.bad);
        o.addProperty("forum_type", t.forum);
        return o;
    }

    private JsonObject topicList(final List<Topic> topics) {
        final JsonArray list = new JsonArray();
        for (final Topic t : topics) {
            list.add(topicJson(t));
        }
        final JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("topic_list", list);
        return o;
    }

    /** The posts from start (0 = the topic's first post) on, at most limit of them. */
    private JsonObject viewJson(final Topic t, final int start, final int limit) {
        final JsonObject o = new JsonObject();
        o.addProperty("success", t != null);
        if (t == null) {
            o.addProperty("error_msg", "主題不存在");
            return o;
        }
        o.addProperty("Message_Status", t.locked ? "L" : "A");
        o.addProperty("Message_Title", t.title);
        o.addProperty("Total_Replies", t.posts.size() - 1);
        o.addProperty("Rating_Good", t.good);
        o.addProperty("Rating_Bad", t.bad);
        final JsonArray messages = new JsonArray();
        for (int i = Math.max(0, start); i < Math.min(t.posts.size(), (long) Math.max(0, start) + limit); i++) {
            final Post p = t.posts.get(i);
            final Member m = store.member(p.uid);
            final JsonObject message = new JsonObject();
            message.addProperty("Author_ID", p.uid);
            message.addProperty("Author_Name", store.name(p.uid));
            message.addProperty("Author_Gender", m == null ? "M" : m.gender);
            message.addProperty("Reply_ID", p.id);
            if (m != null && m.icon != 0) {
                message.addProperty("Author_Icon", m.icon);
            }
            message.addProperty("Message_Date", apiDate(p.time));
            message.addProperty("Message_Body", ForumPages.render(store, p.body));
            messages.add(message);
        }
        o.add("messages", messages);
        return o;
    }

    /** Every bookmark of the member; lastReplies is the reply count when the member last read it. */
    private JsonObject bookmarks(final Member m) {
        final JsonArray list = new JsonArray();
        for (final Bookmark b : store.bookmarks(m)) {
            final Topic t = store.topic(b.topic);
            final JsonObject o = topicJson(t);
            o.remove("Last_Reply_Date");
            o.remove("Rating");
            o.addProperty("Last_reply_date", apiDate(t.last()));
            o.addProperty("lastReplies", b.seen);
            o.addProperty("id_key", b.id);
            list.add(o);
        }
        final JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("bookmarklink_list", list);
        return o;
    }

    // ---- topics and posts

    static <T> List<T> slice(final List<T> list, final int page, final int size) {
        final int from = Math.max(0, page - 1) * size;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    /** Title search ("T": the title contains the words) or author search ("A": the author's name). */
    private List<Topic> search(final String type, final String query) {
        final String q = query.trim().toLowerCase(Locale.US);
        return store.topics(t -> "A".equals(type) ? store.name(t.posts.get(0).uid).equalsIgnoreCase(q)
                : !q.isEmpty() && t.title.toLowerCase(Locale.US).contains(q));
    }

    private String topicError(final String forum, final String title, final String body) {
        return !store.forums.containsKey(forum) ? "沒有此討論區" : title.trim().isEmpty() ? "標題不可空白"
                : body.trim().isEmpty() ? "內容不可空白" : null;
    }

    private static String replyError(final Topic t, final String body) {
        return t == null ? "主題不存在" : t.locked ? "主題已被鎖, 不能回覆" : body.trim().isEmpty() ? "內容不可空白" : null;
    }

    private Post newPost(final Member m, final String body) {
        final Post p = new Post();
        p.id = store.nextId();
        p.uid = m.uid;
        p.time = System.currentTimeMillis();
        p.body = body;
        return p;
    }

    private Topic addTopic(final Member m, final String forum, final String title, final String body) {
        final Topic t = new Topic();
        t.id = store.nextId();
        t.forum = forum;
        t.title = title.trim();
        t.posts.add(newPost(m, body));
        store.topics.add(t);
        return t;
    }

    private Post addReply(final Topic t, final Member m, final String body) {
        final Post p = newPost(m, body);
        t.posts.add(p);
        return p;
    }

    /** The quote of a post for the editor; reply id 1 is the topic's first post. */
    private static String quote(final Topic t, final int replyId) {
        if (t == null) {
            return null;
        }
        for (int i = 0; i < t.posts.size(); i++) {
            if (t.posts.get(i).id == replyId || i == 0 && replyId == 1) {
                return "[quote]" + t.posts.get(i).body + "[/quote]";
            }
        }
        return null;
    }

    /** view.aspx; a member's visit marks a bookmarked topic read. */
    private Res view(final Req r) {
        final Topic t = store.topic(r.i("message", 0));
        if (t == null) {
            return html(ForumPages.message(store, r, "主題不存在"));
        }
        final Bookmark b = r.me == null ? null : store.bookmark(r.me.uid, t.id);
        if (b != null) {
            b.seen = t.posts.size() - 1;
        }
        return html(ForumPages.view(store, r, t, r.i("page", 1), "true".equalsIgnoreCase(r.p("authorOnly"))));
    }

    /** The post form of m2/m3 (new topic, reply, reply with a quote) and its submission. */
    private Res postForm(final Req r) {
        final boolean reply = "Y".equals(r.p("mt"));
        final Topic t = reply ? store.topic(r.i("id", 0)) : null;
        if (!r.post()) {
            if (reply && t == null) {
                return html(ForumPages.message(store, r, "主題不存在"));
            }
            final String quote = reply && r.p.containsKey("rid") ? quote(t, r.i("rid", 0)) : null;
            return html(ForumPages.postForm(store, r, t, quote == null ? "" : quote));
        }
        if (!formOk(r)) {
            return viewstateError();
        }
        if (r.me == null) {
            return html(ForumPages.message(store, r, "請先登入"));
        }
        final String body = r.p("ctl00$ContentPlaceHolder1$messagetext");
        final String forum = r.p("ctl00$ContentPlaceHolder1$ddl_forum_type");
        final String title = r.p("ctl00$ContentPlaceHolder1$messagesubject");
        final String error = reply ? replyError(t, body) : topicError(forum, title, body);
        if (error != null) {
            return html(ForumPages.message(store, r, error));
        }
        if (!reply) {
            addTopic(r.me, forum, title, body);
            return html(ForumPages.message(store, r, "你的新主題已經發表"));
        }
        addReply(t, r.me, body);
        return html(ForumPages.view(store, r, t, (t.posts.size() - 2) / 25 + 1, false));
    }

    private Res saveBookmark(final Req r) {
        final Topic t = store.topic(r.i("messageID", 0));
        if (r.me == null || t == null) {
            return text("0");
        }
        if (store.bookmark(r.me.uid, t.id) == null) {
            final Bookmark b = new Bookmark();
            b.id = store.nextId();
            b.uid = r.me.uid;
            b.topic = t.id;
            b.seen = t.posts.size() - 1;
            store.bookmarks.add(b);
        }
        return text("1");
    }

    /** One rating per member and topic; the answer holds the new counts. */
    private Res rate(final Req r) {
        final Topic t = store.topic(r.ji("MessageID"));
        if (r.me == null) {
            return d("你要先登入才可以評分");
        }
        if (t == null) {
            return d("你評分的主題不存在");
        }
        if (t.raters.contains(r.me.uid)) {
            return d("你已經評分過這個主題");
        }
        t.raters.add(r.me.uid);
        if (r.ji("choice") == 1) {
            t.good++;
        } else {
            t.bad++;
        }
        return d("<span>好</span><span>" + t.good + "</span><span>壞</span><span>" + t.bad + "</span>");
    }

    // ---- members: blocks, profile fields, gifts, PMs, password and nickname

    /** The answer lists the session member's blocked members after the change. */
    private Res block(final Req r, final boolean add) {
        final int uid = r.ji("block_id");
        final JsonObject o = new JsonObject();
        o.addProperty("__type", "HKGolden.BlockUserResult");
        String error = r.me == null ? "請先登入" : store.member(uid) == null ? "No such member"
                : add && r.me.blocked.contains(uid) ? "You have blocked this member before"
                : !add && !r.me.blocked.contains(uid) ? "You have not blocked this member" : "";
        if (error.isEmpty()) {
            if (add) {
                r.me.blocked.add(uid);
            } else {
                r.me.blocked.remove(Integer.valueOf(uid));
            }
        }
        o.addProperty("errMsg", error);
        final JsonArray list = new JsonArray();
        for (final int id : r.me == null ? new ArrayList<Integer>() : r.me.blocked) {
            final JsonObject b = new JsonObject();
            b.addProperty("block_id", id);
            list.add(b);
        }
        o.add("list", list);
        return d(o);
    }

    /** Answers the stored value, or "" when nothing was stored. */
    private Res updateValue(final Req r) {
        final String field = r.j("fieldname");
        if (r.me == null || field.isEmpty() || !FIELDS.contains(" " + field + " ")) {
            return d("");
        }
        r.me.fields.put(field, r.j("fieldvalue"));
        return d(r.j("fieldvalue"));
    }

    /** An empty answer is success. */
    private Res sendGift(final Req r) {
        final Member to = store.member(r.ji("giftuserid"));
        final String type = r.j("gifttype");
        final String error = r.me == null ? "請先登入" : to == null ? "沒有此會員" : to == r.me ? "你不可以送禮物給自己"
                : !type.equals("Beer") && !type.equals("Kau") ? "沒有此禮物" : "";
        if (error.isEmpty()) {
            final Gift g = new Gift();
            g.from = r.me.uid;
            g.to = to.uid;
            g.type = type;
            g.comment = r.j("giftcomment");
            g.time = System.currentTimeMillis();
            store.gifts.add(g);
        }
        return d(error);
    }

    /** The conversation with a member and the form that sends a PM to them. */
    private Res sendPm(final Req r) {
        final Member other = store.member(r.i("userid", 0));
        if (!r.post()) {
            return html(ForumPages.pm(store, r, other));
        }
        if (!formOk(r)) {
            return viewstateError();
        }
        final String body = r.p("ctl00$ContentPlaceHolder1$messagetext");
        final String error = r.me == null ? "請先登入" : other == null ? "Error: 沒有此會員" : other == r.me
                ? "Error: 你不可以傳送訊息給自己" : body.trim().isEmpty() ? "Error: 內容不可空白" : null;
        if (error == null) {
            final Pm m = new Pm();
            m.id = store.nextId();
            m.from = r.me.uid;
            m.to = other.uid;
            m.title = r.p("ctl00$ContentPlaceHolder1$txt_subject").trim();
            m.body = body;
            m.time = System.currentTimeMillis();
            store.pms.add(m);
        }
        return html(ForumPages.alert(error == null ? "訊息已經傳送" : error, error == null
                ? "SendPM.aspx?userid=" + other.uid : r.me == null ? "login.aspx" : "SendPM.aspx?userid=" + r.p("userid")));
    }

    /** A PM of the session member as a quote. */
    private Res quotePm(final Req r) {
        for (final Pm m : store.pms) {
            if (m.id == r.i("id", 0) && r.me != null && (m.to == r.me.uid || m.from == r.me.uid)) {
                return text("[quote]" + m.body + "[/quote]");
            }
        }
        return text("");
    }

    /** The change-password form; no session is an HTTP 500, as the app expects. */
    private Res changePassword(final Req r) {
        if (r.me == null) {
            return new Res(500, "text/plain", "Object reference not set to an instance of an object.", null);
        }
        if (!r.post()) {
            return html(ForumPages.changePassword(store, r, ""));
        }
        if (!formOk(r)) {
            return viewstateError();
        }
        final String password = r.p("ctl00$ContentPlaceHolder1$newPassword");
        final String message = !r.me.email.equalsIgnoreCase(r.p("ctl00$ContentPlaceHolder1$email_id").trim()) ? "電郵地址錯誤"
                : !r.me.password.equals(r.p("ctl00$ContentPlaceHolder1$oldPassword")) ? "舊密碼錯誤"
                : password.isEmpty() || !password.equals(r.p("ctl00$ContentPlaceHolder1$confirmPassword")) ? "新密碼不相符"
                : "密碼已修改";
        if (message.equals("密碼已修改")) {
            r.me.password = password;
        }
        return html(ForumPages.changePassword(store, r, message));
    }

    /** The member-details form (nickname); without a session it is the login page. */
    private Res changeNickname(final Req r) {
        if (!r.post() || r.me == null) {
            return html(ForumPages.editMember(store, r, r.post() ? "請先登入" : ""));
        }
        if (!formOk(r)) {
            return viewstateError();
        }
        final String name = r.p("ctl00$ContentPlaceHolder1$nickname").trim();
        final String message = !r.me.password.equals(r.p("ctl00$ContentPlaceHolder1$password")) ? "密碼錯誤"
                : name.isEmpty() ? "請輸入名稱" : store.members.stream().anyMatch(m -> m != r.me && m.name.equalsIgnoreCase(name))
                ? "此名稱已有人使用" : "會員資料已經修改";
        if (message.equals("會員資料已經修改")) {
            r.me.name = name;
            r.me.fields.put("alt_email", r.p("ctl00$ContentPlaceHolder1$alt_email").trim());
        }
        return html(ForumPages.editMember(store, r, message));
    }
}
