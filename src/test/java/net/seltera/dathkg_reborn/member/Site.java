package net.seltera.dathkg_reborn.member;

import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * What the member tests read from, or set up on, the forum stand-in: its pages over HTTP, as any other client
 * of the forum would, with a session of their own.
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

    /** The topic ids of the member's bookmarks, as the forum's bookmark page lists them to the member. */
    static List<Integer> bookmarks(final String session, final int uid) throws IOException {
        final Element table = get(WEB + "ProfilePage.aspx?type=bookmark&userid=" + uid, session).getElementById("bookmark");
        assertNotNull(table);
        final List<Integer> ids = new ArrayList<>();
        for (final Element link : table.select("a[href^=view.aspx]")) {
            ids.add(Integer.parseInt(link.attr("href").replaceAll(".*message=(\\d+).*", "$1")));
        }
        return ids;
    }

    /** A text of the member's profile page, by the id the page gives it (lb_nickname, lb_website...). */
    static String profile(final int uid, final String id) throws IOException {
        return get(WEB + "ProfilePage.aspx?userid=" + uid, null).getElementById("ctl00_ContentPlaceHolder1_" + id).text();
    }
}
