package net.seltera.dathkg_reborn.member;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * What the member tests read from, or set up on, the forum stand-in: its pages and API over HTTP, as any other
 * client of the forum would. A login here ends the member's session in the app, so the tests log in here only as
 * a member that the app is not logged in as.
 */
final class Site {

    static final String WEB = "http://forum1.hkgolden.com/";
    private static final String P = "ctl00$ContentPlaceHolder1$";

    private Site() {
    }

    static Document get(final String url, final String session) throws IOException {
        return connect(url, session).get();
    }

    /** The session cookie of a login, or null when the stand-in refuses the password. */
    static String login(final String email, final String password) throws IOException {
        final Connection.Response response = form("http://m2.hkgolden.com/login.aspx", null, "txt_email", email,
                "txt_pass", password).execute();
        return response.hasCookie("HKGSESSION") ? "HKGSESSION=" + response.cookie("HKGSESSION") : null;
    }

    /** Posts a page's form (with the view state of the page) and the given fields of ContentPlaceHolder1. */
    static Document post(final String url, final String session, final String... fields) throws IOException {
        return form(url, session, fields).post();
    }

    private static Connection form(final String url, final String session, final String... fields) throws IOException {
        final Connection connection = connect(url, session).method(Connection.Method.POST).data("__VIEWSTATE",
                get(url, session).getElementById("__VIEWSTATE").val());
        for (int i = 0; i < fields.length; i += 2) {
            connection.data(P + fields[i], fields[i + 1]);
        }
        return connection;
    }

    private static Connection connect(final String url, final String session) {
        final Connection connection = Jsoup.connect(url).ignoreContentType(true).timeout(20000);
        return session == null ? connection : connection.header("Cookie", session);
    }

    /** A new topic of the session's member, and its id (the newest topic of that title in the forum). */
    static int newTopic(final String session, final String forum, final String title) throws IOException {
        post("http://m2.hkgolden.com/post.aspx", session, "ddl_forum_type", forum, "messagesubject", title,
                "messagetext", "test");
        for (final Element link : get(WEB + "topics.aspx?type=" + forum, null).select("a[href^=view.aspx]")) {
            if (link.text().equals(title)) {
                return Integer.parseInt(link.attr("href").replaceAll(".*message=(\\d+).*", "$1"));
            }
        }
        throw new AssertionError(title + " was not posted");
    }

    static void reply(final String session, final int topic) throws IOException {
        post("http://m2.hkgolden.com/post.aspx?mt=Y&id=" + topic, session, "messagetext", "up");
    }

    static void bookmark(final String session, final int topic) throws IOException {
        connect(WEB + "js/saveBookmark.aspx?messageID=" + topic, session).execute();
    }

    /** The topic ids of the member's bookmarks, from the forum's Android API (which wants no session). */
    static List<Integer> bookmarks(final int uid, final String password) throws IOException {
        final String key = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_HKGOLDEN_" + uid
                + "_$API#Android_1_2^";
        final JsonObject list = new JsonParser().parse(connect("http://android-1-2.hkgolden.com/Bookmark/GetBookmarks.aspx?s="
                + md5(key) + "&user_id=" + uid + "&pass=" + md5(password) + "&returntype=json", null).execute().body())
                .getAsJsonObject();
        final List<Integer> ids = new ArrayList<>();
        for (final JsonElement bookmark : list.getAsJsonArray("bookmarklink_list")) {
            ids.add(bookmark.getAsJsonObject().get("Message_ID").getAsInt());
        }
        return ids;
    }

    private static String md5(final String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many members block the member, as the count after the block icon of the member's profile page. */
    static int blockedBy(final int uid) throws IOException {
        final String counts = get(WEB + "ProfilePage.aspx?userid=" + uid, null).select("div[style*=cursor:pointer]").text();
        return Integer.parseInt(counts.split("X")[3].trim());
    }

    /** A text of the member's profile page, by the id the page gives it (lb_nickname, lb_website...). */
    static String profile(final int uid, final String id) throws IOException {
        return get(WEB + "ProfilePage.aspx?userid=" + uid, null).getElementById("ctl00_ContentPlaceHolder1_" + id).text();
    }
}
