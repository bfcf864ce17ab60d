/*
 * The HTML pages of the forum stand-in (Forum), built to the structure that the app's jsoup code reads. Every page
 * is an ASP.NET form (#aspnetForm with __VIEWSTATE and the other hidden fields) around one ".ContentPanel" whose
 * first and last children hold the session member's blocked members ("block_id":N), whose second child holds the
 * logged-in markers (#ctl00_ContentPlaceHolder1_lb_UserName: a ProfilePage link for a session, a login link for a
 * guest; #ctl00_ContentPlaceHolder1_loginUpdatePanel instead for an unknown session cookie or a page that needs a
 * login), the third a page's header and the fourth its content. Post bodies are the forum's markup ([b], [quote],
 * [img], [red], [size=N], emoticon codes...) rendered to the forum's HTML.
 */
package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stubs.Forum.Req;
import stubs.ForumStore.Bookmark;
import stubs.ForumStore.Gift;
import stubs.ForumStore.Member;
import stubs.ForumStore.Pm;
import stubs.ForumStore.Post;
import stubs.ForumStore.Topic;

final class ForumPages {

    private static final String P = "ctl00_ContentPlaceHolder1_";
    private static final String N = "ctl00$ContentPlaceHolder1$";
    private static final String[][] TAGS = {{"b", "<strong>", "</strong>"}, {"i", "<em>", "</em>"},
            {"u", "<ins>", "</ins>"}, {"s", "<del>", "</del>"}, {"quote", "<blockquote><div>", "</div></blockquote>"},
            {"code", "<pre>", "</pre>"}, {"list", "<ul>", "</ul>"}, {"*", "<li>", "</li>"},
            {"left", "<div style=\"text-align: left;\">", "</div>"},
            {"center", "<div style=\"text-align: center;\">", "</div>"},
            {"right", "<div style=\"text-align: right;\">", "</div>"}};
    private static final String[] SIZES = {"x-small", "small", "medium", "large", "x-large", "xx-large"};
    private static final String COLORS = "red green blue purple violet brown black pink orange gold maroon teal navy limegreen";

    private ForumPages() {
    }

    static String esc(final String s) {
        return s == null ? "" : s.replaceAll("&(?!#\\d+;)", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** The forum's markup as the forum's HTML; characters sent as &amp;#N; stay references. */
    static String render(final ForumStore s, final String src) {
        String h = esc(src).replace("\r", "")
                .replaceAll("\\[img\\](.+?)\\[/img\\]",
                        "<a href=\"$1\" target=\"_blank\"><img src=\"$1\" alt=\"[img]$1[/img]\" border=\"0\" /></a>")
                .replaceAll("\\[url\\](.+?)\\[/url\\]", "<a href=\"$1\" target=\"_blank\">$1</a>")
                .replaceAll("\\[url=(.+?)\\](.+?)\\[/url\\]", "<a href=\"$1\" target=\"_blank\">$2</a>");
        for (final String[] tag : TAGS) {
            h = h.replace("[" + tag[0] + "]", tag[1]).replace("[/" + tag[0] + "]", tag[2]);
        }
        for (final String color : COLORS.split(" ")) {
            h = h.replace("[" + color + "]", "<span style=\"color: " + color + ";\">").replace("[/" + color + "]", "</span>");
        }
        for (int i = 1; i <= SIZES.length; i++) {
            h = h.replace("[size=" + i + "]", "<span style=\"font-size: " + SIZES[i - 1] + ";\">")
                    .replace("[/size=" + i + "]", "</span>");
        }
        h = h.replace("\n", "<br />");
        // emoticon codes, the longest first, outside the tags made above
        final Map<String, String> icons = new HashMap<>();
        final StringBuilder alternatives = new StringBuilder("<[^>]*>");
        for (final String code : s.icons.keySet().stream().sorted(Comparator.comparingInt(String::length).reversed())
                .collect(Collectors.toList())) {
            icons.put(esc(code), s.icons.get(code));
            alternatives.append('|').append(Pattern.quote(esc(code)));
        }
        final Matcher m = Pattern.compile(alternatives.toString()).matcher(h);
        final StringBuffer out = new StringBuffer();
        while (m.find()) {
            final String icon = icons.get(m.group());
            m.appendReplacement(out, Matcher.quoteReplacement(icon == null ? m.group()
                    : "<img src=\"/" + icon + "\" alt=\"" + m.group() + "\" />"));
        }
        return m.appendTail(out).toString();
    }

    static String date(final long time) {
        return new SimpleDateFormat("d/M/yyyy HH:mm", Locale.US).format(new Date(time));
    }

    private static String td(final Object content) {
        return "<td>" + content + "</td>";
    }

    private static String span(final String id, final String html) {
        return "<span id=\"" + P + id + "\">" + html + "</span>";
    }

    private static String hidden(final String name, final String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" id=\"" + name.replace('$', '_') + "\" value=\"" + value + "\"/>";
    }

    private static String input(final String type, final String name, final String value) {
        return "<input type=\"" + type + "\" name=\"" + N + name + "\" id=\"" + P + name + "\" value=\"" + esc(value) + "\"/>";
    }

    private static String topicLink(final Topic t) {
        return "<a href=\"view.aspx?message=" + t.id + "&amp;type=" + t.forum + "\">" + esc(t.title) + "</a>";
    }

    private static String memberLink(final ForumStore s, final int uid) {
        return "<a href=\"ProfilePage.aspx?userid=" + uid + "\">" + esc(s.name(uid)) + "</a>";
    }

    private static String state(final Topic t) {
        return "<img src=\"images/" + (t.locked ? "locked" : "topic") + ".gif\" alt=\"\"/>";
    }

    /** A whole page; needsLogin shows the login panel to a request without a session. */
    static String page(final ForumStore s, final Req r, final String head, final String top, final String content,
            final boolean needsLogin) {
        final String blocked = r.me == null ? "" : r.me.blocked.stream().map(id -> "{\"block_id\":" + id + "}")
                .collect(Collectors.joining(","));
        final String script = "<div><script type=\"text/javascript\">var blockedMembers = [" + blocked + "];</script></div>";
        final String user = r.me != null ? "<span id=\"" + P + "lb_UserName\"><a href=\"ProfilePage.aspx?userid="
                + r.me.uid + "\">" + esc(r.me.name) + "</a></span>"
                : r.expired || needsLogin ? "<div id=\"" + P + "loginUpdatePanel\"><a href=\"login.aspx\">登入</a></div>"
                : "<span id=\"" + P + "lb_UserName\"><a href=\"login.aspx\">訪客</a></span>";
        // Every page gets the same __VIEWSTATE value from Forum.VIEWSTATE, whatever the page or
        // its state. In ASP.NET Web Forms, the view state field is written for each page and holds
        // that page's own control state, so its value differs between pages and between posts.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>香港高登</title>" + head + "</head><body>"
                + "<form name=\"aspnetForm\" method=\"post\" action=\"" + esc(r.uri) + "\" id=\"aspnetForm\">"
                + hidden("__EVENTTARGET", "") + hidden("__EVENTARGUMENT", "") + hidden("__VIEWSTATE", Forum.VIEWSTATE)
                + hidden("__VIEWSTATEGENERATOR", "C2EE9ABB") + hidden("ctl00$ToolkitScriptManager1_HiddenField", "")
                + "<div class=\"ContentPanel\">" + script + "<div>" + user + "</div><div>" + top + "</div><div>" + content
                + "</div>" + script + "</div></form></body></html>";
    }

    /** The forum's system message (errors, and the web form's answer to a new topic). */
    static String message(final ForumStore s, final Req r, final String text) {
        return page(s, r, "", "", "<table id=\"" + P + "SystemMessageBoard\"><tr><td><table><tr><td><table><tr><td>系統訊息"
                + "</td></tr><tr><td>" + esc(text) + "</td></tr></table></td></tr></table></td></tr></table>", false);
    }

    /** The answer to a PM form post. */
    static String alert(final String text, final String href) {
        return "<html><head><script type=\"text/javascript\">alert(\"" + text + "\");window.location.href=\"" + href
                + "\";</script></head><body></body></html>";
    }

    /** The login form. */
    static String login(final ForumStore s, final Req r) {
        return page(s, r, "", "<h1>登入</h1>", "<div>" + input("text", "txt_email", "") + input("password", "txt_pass", "")
                + "<input type=\"checkbox\" name=\"" + N + "cb_remember_login\" id=\"" + P + "cb_remember_login\"/>"
                + input("submit", "verifyBtn", "重新發送驗證電郵") + "<a id=\"" + P + "linkb_login\" href=\"javascript:"
                + "__doPostBack('" + N + "linkb_login','')\">登入</a></div>", false);
    }

    /** topics.aspx, rows "Thread_No" with the author's userid and username. */
    static String topics(final ForumStore s, final Req r, final String forum, final List<Topic> topics) {
        final StringBuilder rows = new StringBuilder();
        int i = 0;
        for (final Topic t : topics) {
            final int author = t.posts.get(0).uid;
            rows.append("<tr id=\"Thread_No").append(++i).append("\" userid=\"").append(author)
                    .append("\" username=\"").append(esc(s.name(author))).append("\">").append(td(state(t)))
                    .append(td(topicLink(t))).append(td(esc(s.name(author)))).append(td(date(t.last())))
                    .append(td(t.posts.size() - 1)).append(td(t.good - t.bad)).append("</tr>");
        }
        return page(s, r, "", "<h1>" + esc(s.forums.get(forum)) + "</h1>", "<table><tr><th></th><th>主題</th><th>發起人"
                + "</th><th>最後回應時間</th><th>回應</th><th>評分</th></tr>" + rows + "</table>", false);
    }

    /** Search24.aspx, rows of 5 cells 5 levels below the panel's 4th child. */
    static String search(final ForumStore s, final Req r, final List<Topic> topics) {
        final StringBuilder rows = new StringBuilder();
        for (final Topic t : topics) {
            rows.append("<tr>").append(td(state(t))).append(td(topicLink(t))).append(td(esc(s.name(t.posts.get(0).uid))))
                    .append(td(date(t.last()))).append(td(t.posts.size() - 1)).append("</tr>");
        }
        return page(s, r, "", "<h1>搜尋結果</h1>", "<div><div><div><table><tr><th colspan=\"5\">" + esc(r.p("searchstring"))
                + "</th></tr>" + rows + "</table></div></div></div>", false);
    }

    /** view.aspx, 1-based page: page 1 is the first post and 25 replies, the others 25 replies each. */
    static String view(final ForumStore s, final Req r, final Topic t, final int page, final boolean authorOnly) {
        final int author = t.posts.get(0).uid;
        final List<Post> posts = authorOnly ? t.posts.stream().filter(p -> p.uid == author).collect(Collectors.toList())
                : t.posts;
        final int from = page <= 1 ? 0 : (page - 1) * 25 + 1;
        final StringBuilder b = new StringBuilder();
        for (int i = from; i < Math.min(posts.size(), from + (page <= 1 ? 26 : 25)); i++) {
            final Post p = posts.get(i);
            final Member m = s.member(p.uid);
            b.append("<div class=\"repliers\"><div userid=\"").append(p.uid).append("\" username=\"")
                    .append(esc(s.name(p.uid))).append("\"><div><div>").append(i == 0 ? "" : "<a name=\"" + p.id + "\"></a>")
                    .append("<span style=\"color:").append(m == null || "M".equals(m.gender) ? "#0066FF" : "#FF6699")
                    .append(";\">").append(esc(s.name(p.uid))).append("</span><div><div>")
                    .append(m != null && m.icon != 0 ? "<img src=\"icons/" + m.icon + ".gif\" alt=\"Logo\"/>" : "")
                    .append("</div></div></div></div><div class=\"ContentGrid\">").append(render(s, p.body))
                    .append("</div><div style=\"font-size: 12px; color:gray;\">").append(date(p.time))
                    .append("</div></div></div>");
        }
        final String top = "<div id=\"" + P + "view_form\"><div>" + esc(t.title) + "</div><div>" + memberLink(s, author)
                + "</div><div><a href=\"/\">香港高登</a> &gt; <a href=\"topics.aspx?type=" + t.forum + "\">"
                + esc(s.forums.get(t.forum)) + "</a>" + (t.locked ? " <span>(已鎖)</span>" : "") + "</div></div>"
                + "<div id=\"DivMarkThread\"><span>好</span><span>" + t.good + "</span><span>壞</span><span>" + t.bad
                + "</span></div><div class=\"repliers_header\"><span>" + esc(t.title) + "</span></div>"
                + "<div class=\"repliers_header\"><span>第" + Math.max(1, page) + "頁</span><span>" + (posts.size() - 1)
                + "個回應</span></div>";
        return page(s, r, "<meta property=\"og:title\" content=\"" + esc(t.title) + "\"/>", top, b.toString(), false);
    }

    /** The post form of m2/m3; a reply form has no forum list. */
    static String postForm(final ForumStore s, final Req r, final Topic t, final String quote) {
        final StringBuilder b = new StringBuilder();
        if (t == null) {
            b.append("<select name=\"" + N + "ddl_forum_type\" id=\"" + P + "ddl_forum_type\">");
            s.forums.forEach((id, name) -> b.append("<option value=\"").append(id).append("\">").append(esc(name))
                    .append("</option>"));
            b.append("</select>");
        }
        b.append(input("text", "messagesubject", t == null ? "" : t.title)).append("<textarea name=\"" + N
                + "messagetext\" id=\"" + P + "messagetext\">").append(esc(quote)).append("</textarea>")
                .append("<input type=\"image\" name=\"" + N + "btn_Submit\" id=\"" + P + "btn_Submit\" src=\"images/submit.gif\"/>");
        return page(s, r, "", "<h1>" + (t == null ? "發表新主題" : esc(t.title)) + "</h1>", b.toString(), false);
    }

    /** ProfilePage.aspx, the member's details and the tab of "type". */
    static String profile(final ForumStore s, final Req r, final Member m) {
        if (m == null) {
            return page(s, r, "", "", "<div>沒有此會員</div>", false);
        }
        final Map<String, String> f = m.fields;
        final StringBuilder info = new StringBuilder(span("lb_nickname", esc(m.name))
                + span("warningMsg", m.verified ? "" : "此會員的電郵地址尚未經過驗證")
                + span("lb_user_desc", m.avatar ? "<img src=\"/avatars/" + m.uid + ".gif\" alt=\"\"/>" : "")
                + span("lb_sex", "M".equals(m.gender) ? "男" : "女")
                + "<div style=\"width:300px; display: block; cursor:pointer\"><img src=\"/images/beer.gif\" alt=\"\"/> X "
                + s.gifts.stream().filter(g -> g.to == m.uid && g.type.equals("Beer")).count()
                + " <img src=\"/images/kau.gif\" alt=\"\"/> X " + s.gifts.stream().filter(g -> g.to == m.uid
                && g.type.equals("Kau")).count() + " <img src=\"/images/block.gif\" alt=\"\"/> X "
                + s.members.stream().filter(o -> o.blocked.contains(m.uid)).count() + "</div>"
                + span("lb_joindate", esc(m.joined)));
        for (final String field : "website reli re_status lookingfor fav favbooks favmovies favmusic favquotes favsports"
                .split(" ")) {
            info.append(span("lb_" + field, esc(f.getOrDefault(field, ""))));
        }
        info.append(span("lb_re_interested", f.getOrDefault("intsex", "").replace(" M", "男 ").replace(" F", "女 ").trim()))
                .append(span("lb_abtme", render(s, f.getOrDefault("abtme", ""))));
        final String type = r.p("type");
        final int page = r.i("page", 1);
        final boolean own = r.me == m;
        final String tab = type.equals("bookmark") || type.equals("pm")
                ? (!own ? (r.me == null ? "" : "<div>你沒有權限查看此頁</div>") : type.equals("pm") ? pmList(s, m, page)
                : bookmarks(s, m, page))
                : type.equals("redhot") ? redHot(s, m, page) : history(s, m, page, r.p("filterType").equals("owner"));
        return page(s, r, "", info.toString(), tab, !own && r.me == null && (type.equals("bookmark") || type.equals("pm")));
    }

    /** The topics the member posted in (owner: started), the member's latest post first, 20 a page. */
    private static String history(final ForumStore s, final Member m, final int page, final boolean owner) {
        final StringBuilder rows = new StringBuilder();
        for (final Topic t : Forum.slice(s.topics.stream().filter(t -> owner ? t.posts.get(0).uid == m.uid
                : t.posts.stream().anyMatch(p -> p.uid == m.uid)).sorted(Comparator.comparingLong((Topic t) -> t.posts
                .stream().filter(p -> p.uid == m.uid).mapToLong(p -> p.time).max().orElse(0)).reversed())
                .collect(Collectors.toList()), page, 20)) {
            rows.append("<tr>").append(td(topicLink(t))).append(td(memberLink(s, t.posts.get(0).uid)))
                    .append(td(date(t.last()))).append(td(t.posts.size() - 1)).append("</tr>");
        }
        return "<table id=\"history\"><tr><th>主題</th><th>發起人</th><th>最後回應時間</th><th>回覆</th></tr>" + rows
                + "</table>";
    }

    /** The member's bookmarks, 50 a page; the 3rd cell is the count of replies not read yet. */
    private static String bookmarks(final ForumStore s, final Member m, final int page) {
        final StringBuilder rows = new StringBuilder();
        int i = (Math.max(1, page) - 1) * 50;
        for (final Bookmark b : Forum.slice(s.bookmarks(m), page, 50)) {
            final Topic t = s.topic(b.topic);
            rows.append("<tr>").append(td(++i)).append(td(topicLink(t)))
                    .append(td(Math.max(0, t.posts.size() - 1 - b.seen) + " 個新回應")).append(td(memberLink(s, t.posts.get(0).uid)))
                    .append(td(date(t.last()).replace(" ", "&nbsp;"))).append(td(t.posts.size() - 1))
                    .append(td("<input type=\"checkbox\" value=\"" + b.id + "\"/>")).append("</tr>");
        }
        return "<table id=\"bookmark\"><tr><th></th><th>主題</th><th>新回應</th><th>發起人</th><th>最後回應時間</th><th>回應</th>"
                + "<th>刪除</th></tr>" + rows + "</table>";
    }

    /**
     * The PMs the member received, newest first, 50 a page: table#pm, a header row, then per PM the cells
     * subject, sender (a href=ProfilePage.aspx?userid=sender), date (d/M/yyyy HH:mm) and checkbox (value = PM id).
     */
    private static String pmList(final ForumStore s, final Member m, final int page) {
        final StringBuilder rows = new StringBuilder();
        for (final Pm pm : Forum.slice(s.inbox(m), page, 50)) {
            rows.append("<tr>").append(td(esc(pm.title))).append(td(memberLink(s, pm.from))).append(td(date(pm.time)))
                    .append(td("<input type=\"checkbox\" value=\"" + pm.id + "\"/>")).append("</tr>");
        }
        return "<table id=\"pm\"><tr><th>標題</th><th>寄件人</th><th>日期</th><th></th></tr>" + rows + "</table>";
    }

    /** Per day (newest first, 20 a page) the member's post count and the topics posted in, with counts. */
    private static String redHot(final ForumStore s, final Member m, final int page) {
        final Map<String, Map<Topic, Integer>> days = new LinkedHashMap<>();
        final List<Object[]> posts = new ArrayList<>();
        for (final Topic t : s.topics) {
            t.posts.stream().filter(p -> p.uid == m.uid).forEach(p -> posts.add(new Object[]{t, p.time}));
        }
        posts.sort(Comparator.comparingLong(o -> -(Long) o[1]));
        for (final Object[] o : posts) {
            days.computeIfAbsent(new SimpleDateFormat("d/M/yyyy", Locale.US).format(new Date((Long) o[1])),
                    k -> new LinkedHashMap<>()).merge((Topic) o[0], 1, Integer::sum);
        }
        final StringBuilder rows = new StringBuilder();
        for (final Map.Entry<String, Map<Topic, Integer>> day : Forum.slice(new ArrayList<>(days.entrySet()), page, 20)) {
            final StringBuilder entries = new StringBuilder();
            day.getValue().forEach((t, n) -> entries.append("<tr>").append(td(topicLink(t))).append(td(n)).append("</tr>"));
            rows.append("<tr>").append(td(day.getKey())).append(td("")).append(td(day.getValue().values().stream()
                    .mapToInt(Integer::intValue).sum())).append(td("<table>" + entries + "</table>")).append("</tr>");
        }
        return "<table id=\"redhot\"><tr><th>日期</th><th></th><th>回覆</th><th>主題</th></tr>" + rows + "</table>";
    }

    /** GiftPage.aspx, one table "charttableN" per month, the latest month first. */
    static String gifts(final ForumStore s, final Req r, final Member m, final int year) {
        if (m == null) {
            return page(s, r, "", "", "<div>沒有此會員</div>", false);
        }
        final Calendar now = Calendar.getInstance();
        final StringBuilder b = new StringBuilder("<div id=\"" + P + "GiftForm\">");
        for (int month = year < now.get(Calendar.YEAR) ? 12 : year == now.get(Calendar.YEAR)
                ? now.get(Calendar.MONTH) + 1 : 0; month >= 1; month--) {
            final StringBuilder received = new StringBuilder();
            final StringBuilder sent = new StringBuilder();
            int beer = 0;
            int kau = 0;
            for (final Gift g : s.gifts) {
                final Calendar c = Calendar.getInstance();
                c.setTimeInMillis(g.time);
                if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month && (g.to == m.uid || g.from == m.uid)) {
                    final boolean in = g.to == m.uid;
                    (in ? received : sent).append(memberLink(s, in ? g.from : g.to)).append(": ").append(esc(g.comment))
                            .append("<br/>");
                    beer += in && g.type.equals("Beer") ? 1 : 0;
                    kau += in && g.type.equals("Kau") ? 1 : 0;
                }
            }
            b.append("<table id=\"charttable").append(month).append("\"><tr>").append(td(month + "月")).append(td(beer))
                    .append(td(kau)).append(td("<div>" + received + "</div>")).append(td("<div>" + sent + "</div>"))
                    .append("</tr></table>");
        }
        return page(s, r, "", "<h1>" + esc(m.name) + "</h1>", b + "</div>", false);
    }

    /** SendPM.aspx, the conversation with a member (oldest first) and the send form. */
    static String pm(final ForumStore s, final Req r, final Member other) {
        if (r.me == null) {
            return page(s, r, "", "", "", true);
        }
        if (other == null) {
            return message(s, r, "沒有此會員");
        }
        final StringBuilder b = new StringBuilder(span("lb_name", esc(other.name)));
        s.pms.stream().filter(p -> p.from == r.me.uid && p.to == other.uid || p.from == other.uid && p.to == r.me.uid)
                .sorted(Comparator.comparingLong(p -> p.time)).forEach(p -> b.append("<div class=\"repliers\"><div><div>"
                + "<span>標題:</span><span>").append(esc(p.title)).append("</span></div><div><div>")
                .append(memberLink(s, p.from)).append("</div><div><div><div><div><div>").append(render(s, p.body))
                .append("</div></div><div><div><a href=\"javascript:QuotePM(").append(p.id).append(", 'quote')\">引用</a>"
                + "<span> </span><span>於 ").append(date(p.time)).append("</span></div></div></div></div></div></div></div></div>"));
        b.append(input("text", "txt_subject", "")).append("<textarea name=\"" + N + "messagetext\" id=\"" + P
                + "messagetext\"></textarea><input type=\"image\" name=\"" + N + "btn_Send\" id=\"" + P
                + "btn_Send\" src=\"images/send.gif\"/>");
        return page(s, r, "", "<h1>私人訊息</h1>", b.toString(), false);
    }

    /** Www's change-password form; msgTxt holds the answer to a post. */
    static String changePassword(final ForumStore s, final Req r, final String text) {
        return page(s, r, "", "<h1>更改密碼</h1>", input("text", "email_id", "") + input("password", "oldPassword", "")
                + input("password", "newPassword", "") + input("password", "confirmPassword", "")
                + input("submit", "btn_submit", "更改密碼") + span("msgTxt", esc(text)), false);
    }

    /** Www's member-details form (nickname); without a session only the login panel and lblMsg. */
    static String editMember(final ForumStore s, final Req r, final String text) {
        return page(s, r, "", "<h1>會員資料</h1>", r.me == null ? span("lblMsg", esc(text))
                : "<div id=\"" + P + "ValidationSummary1\" style=\"display:none;\"></div>"
                + input("text", "nickname", r.me.name) + input("text", "alt_email", r.me.fields.getOrDefault("alt_email", ""))
                + input("password", "password", "") + input("submit", "submitButton", "更新資料")
                + input("reset", "resetButton", "重設") + span("lblMsg", esc(text)), r.me == null);
    }
}
