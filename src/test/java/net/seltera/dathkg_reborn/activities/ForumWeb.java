/*
 * Talks to the forum's web pages over plain HttpURLConnection, apart from the app's own client.
 * login posts the login form and keeps the first part of the Set-Cookie header; each later get or
 * post sends that cookie. Every post first fetches the same page to copy its __VIEWSTATE into the
 * form body, so each post makes two requests.
 */
package net.seltera.dathkg_reborn.activities;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * The forum stand-in's web pages as another member's browser uses them: logs in on login.aspx and sends the
 * forms (a PM, a reply) with the page's view state, or reads a page with that member's session.
 */
public final class ForumWeb {

    private static final String FORUM = "http://forum1.hkgolden.com/";
    /**
     * Only the name=value part of the session cookie, without its attributes.
     */
    private final String cookie;

    private ForumWeb(final String cookie) {
        this.cookie = cookie;
    }

    public static ForumWeb login(final String email, final String password) throws Exception {
        // The login page's view state is read without a cookie, since no session exists yet.
        final HttpURLConnection c = request("login.aspx", null, form("login.aspx", null,
                "ctl00$ContentPlaceHolder1$txt_email", email, "ctl00$ContentPlaceHolder1$txt_pass", password));
        // Opening the input stream makes the request, so the response headers can be read; the
        // body itself is not needed.
        c.getInputStream().close();
        // Cuts the attributes after the first ';': for example, "id=abc; path=/" gives "id=abc".
        return new ForumWeb(c.getHeaderField("Set-Cookie").split(";")[0]);
    }

    public Document get(final String page) throws Exception {
        try (InputStream in = request(page, cookie, null).getInputStream()) {
            return Jsoup.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Posts the form of the page with the given fields, as the page's submit button does. */
    public Document post(final String page, final String... fields) throws Exception {
        try (InputStream in = request(page, cookie, form(page, this, fields)).getInputStream()) {
            return Jsoup.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public void sendPm(final int to, final String title, final String body) throws Exception {
        post("SendPM.aspx?userid=" + to, "ctl00$ContentPlaceHolder1$txt_subject", title,
                "ctl00$ContentPlaceHolder1$messagetext", body);
    }

    /** The rows of the member's PM list page, as text. */
    public String pmList(final int uid) throws Exception {
        // Only the text of the element with id pm is kept.
        return get("ProfilePage.aspx?userid=" + uid + "&type=pm&page=1").getElementById("pm").text();
    }

    /**
     * Fields come as name, value pairs, and each name and value is URL-encoded after the view
     * state. For example, ("a", "x y") gives "__VIEWSTATE=...&a=x+y".
     */
    private static String form(final String page, final ForumWeb web, final String... fields) throws Exception {
        final Document doc = web == null ? Jsoup.parse(new String(request(page, null, null).getInputStream()
                .readAllBytes(), StandardCharsets.UTF_8)) : web.get(page);
        final StringBuilder b = new StringBuilder("__VIEWSTATE=" + enc(doc.getElementById("__VIEWSTATE").val()));
        for (int i = 0; i < fields.length; i += 2) {
            b.append('&').append(enc(fields[i])).append('=').append(enc(fields[i + 1]));
        }
        return b.toString();
    }

    private static String enc(final String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * A form makes the request a POST by setting doOutput. The body is written before the
     * connection is returned, so callers only read the response.
     */
    private static HttpURLConnection request(final String page, final String cookie, final String form) throws Exception {
        final HttpURLConnection c = (HttpURLConnection) new URL(FORUM + page).openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }
}
