/*
 * Holds one reply of a topic as a parsed Jsoup document and turns it into styled text for display.
 * The constructor strips trailing line breaks, parses the HTML and normalises links and images
 * according to shared preferences. getBaseDocument hands out a fresh clone on every call, so later
 * steps never alter the stored parse. Display HTML is built in two cached layers:
 * getBaseProcessedDocument renames quotes, highlights code, aligns and linkifies, and
 * getProcessedHTML adds quote captions and cuts deep quotes. Quote links between posts come from
 * hashing space-free text: when a blockquote's hash equals another post's full-message hash, the
 * two posts are joined through replyTo and repliedBy.
 */
package net.seltera.dathkg_reborn.data;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.fragments.ViewTopicPageFragment;
import net.seltera.dathkg_reborn.handlers.DatCodePrettifier;
import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.handlers.DatTagHandler;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

/**
 * The three display flags are transient, so they come back false after deserialisation, while the
 * cached documents and hashes are serialised with the post.
 */
public class HKGPost implements Serializable {
    public static final int           POSTS_PER_PAGE = 25;
    /**
     * Stripped only when it is the exact tail of the incoming message HTML; the same sequence
     * elsewhere in the message is kept.
     */
    private static final String       EVIL_BRS       = "<br>\n<br>\n<br>";
    /**
     * Built lazily on the first fixOldApiIcons call and shared by every post. It maps the BBCode
     * of each non-HKGOLDEN icon to that icon.
     */
    private static HashMap<String, HKGInternalIcon>
            lookupMap;
    /**
     * Default for the max_quote_depth preference; a stored value of 0 turns truncation off in
     * getProcessedHTML.
     */
    public static final int           MAX_QUOTE_DEPTH = 3;

    private final HKGMember           author;
    private final int                 id;
    private final Date                replyTime;
    public transient boolean          expanded        = false;
    public transient boolean          truncated       = false;
    public transient boolean          imagesLoaded    = false;
    private Document                  baseProcessedDocument;
    /**
     * Cached text hashes; null means not yet computed, and clearCaches resets all of them.
     */
    private Integer[]                 quoteCharacteristics;
    private Integer                   messageCharacteristic;
    private Integer                   ownMessageCharacteristic;
    protected Document                baseDocument;
    private transient String          searchContent;
    private transient boolean         urlsToImages;
    private final HKGTopic            parent;
    private String                    processedHTML;
    /**
     * Key of this post in the parent's replies map, found by identity search in getPostNumber.
     */
    private Integer                   postNumber;
    /**
     * Post numbers of later posts that quote this one, filled by getRepliedBy; urlToImages reads
     * the field directly, so it only propagates along lists that were already computed.
     */
    private List<Integer>             repliedBy;
    private List<Integer>             replyTo;

    /**
     * Every blockquote is renamed to this tag in getBaseProcessedDocument; getProcessedHTML and
     * truncateQuotes look quotes up by this name.
     */
    public static final String        QUOTE_TAG       = "replyquote";

    public HKGPost(final int id,
            final String messageHtml,
            final HKGMember author,
            final Date replyTime,
            final HKGTopic parent) {

        this.id = id;
        if (messageHtml != null) {
            String adjustedMessageHtml = messageHtml;
            if (adjustedMessageHtml.endsWith(EVIL_BRS)) {
                adjustedMessageHtml = adjustedMessageHtml.substring(0, (adjustedMessageHtml.length() - EVIL_BRS
                        .length()));
            }
            // Every "</div></div>" is removed before unescaping. parseBodyFragment wraps the
            // content in html with head and body, which is why getPostContents reads
            // doc.child(0).child(1).
            adjustedMessageHtml = DatStringUtils.unescapeNonBig5(adjustedMessageHtml.replace("</div></div>", ""));
            this.baseDocument = Jsoup.parseBodyFragment(adjustedMessageHtml);
            // Runs only for non-null HTML; with no message, baseDocument stays null, so the hash
            // getters return 0 and getProcessedHTML returns null.
            preprocessDocument();
        }
        this.author = author;
        this.replyTime = replyTime;
        this.parent = parent;
    }

    /**
     * String.hashCode, so equal texts always match. The empty string hashes to 0, which the quote
     * code treats as "no content".
     */
    public static int getCharacteristicFromMessage(final String message) {
        return message.hashCode();
    }

    private static Element sanitizeImages(final Element quoteElement) {
        for (final Element img : quoteElement.getElementsByTag("img")) {
            if (!img.attr("alt").toLowerCase().startsWith("[img]")) {
                img.remove();
            } else {
                img.replaceWith(new TextNode(img.attr("alt"), ""));
            }
        }
        return quoteElement;
    }

    /**
     * Page -1 marks that the image getter is not tied to a topic page fragment.
     */
    public Spanned getSpanned(Activity activity, TextView textView, TextView quote) {
        return getSpanned(activity,
                new DatImageGetter(activity, textView, quote)
                        .setTopicPage(-1)
                        .setItemPosition(DatTopicUtils.getPosition(getPostNumber())));
    }

    public Spanned getSpanned(ViewTopicPageFragment fragment, TextView textView, TextView quote) {
        DatImageGetter imageGetter = new DatImageGetter(fragment.getParent(), textView, quote)
                .setTopicPage(fragment.getPage())
                .setItemPosition(DatTopicUtils.getPosition(getPostNumber()));
        return getSpanned(fragment.getParent(), imageGetter);
    }

    /**
     * Tries four levels in turn, each run only if the one before throws. First the processed HTML
     * with the tag handler, then the fallback HTML with the tag handler, then the fallback HTML
     * with no tag handler. Last comes a fixed failure notice followed by the plain text of the
     * base document.
     */
    public Spanned getSpanned(Context context, Html.ImageGetter imageGetter) {
        Spanned content;
        try {
            content = Html.fromHtml(getProcessedHTML(context), imageGetter,
                    new DatTagHandler(context, this));
        } catch (Exception e) {
            Log.w("GetSpanFail", "Falling back to L2");
            e.printStackTrace();
            try {
                content = Html.fromHtml(this.getFallBackHTML(), imageGetter,
                        new DatTagHandler(context, this));
            } catch (Exception e2) {
                Log.w("GetSpanFail", "Falling back to L3");
                e2.printStackTrace();
                try {
                    content = Html.fromHtml(this.getFallBackHTML(), imageGetter, null);
                } catch (Exception e3) {
                    Log.w("GetSpanFail", "Total Fail");
                    e3.printStackTrace();
                    content = Html.fromHtml("(HTML讀取失敗)<br>" + (this.getBaseDocument() != null
                            ? this.getBaseDocument().text() : ""));
                }
            }
        }
        return content;
    }

    private void preprocessDocument() {
        // Trims each link's href and inner HTML so that later checks such as endsWith(".png") in
        // urlToImages see clean values.
        for (Element element : this.baseDocument.select("a")) {
            element.attr("href", element.attr("href").trim());
            element.html(element.html().trim());
        }
        for (Element element : this.baseDocument.select("img")) {
            String src = element.attr("src").trim();
            element.attr("src", src);
            if (src.startsWith("//")) {
                src = "http:" + element.attr("src");
                element.attr("src", src);
            } else if (src.equals("圖片網址") || src.equals("/images/spacer.gif")) {
                // The whole parent element is replaced by literal "[img]src[/img]" text, and
                // continue skips the alt step because the element is gone.
                element.parent().replaceWith(new TextNode(String.format("[img]%s[/img]", src), null));
                continue;
            } else if (!src.startsWith("http")) {
                continue;
            }
            // The "[img]src[/img]" alt marks a posted picture; an existing alt is kept.
            if (!element.hasAttr("alt")) {
                element.attr("alt", String.format("[img]%s[/img]", src));
            }
        }

        // urlToImages already calls noHttps when load_image_no_https is on, so the else-if keeps
        // noHttps from running twice.
        if (MainActivity.getSP(null).getBoolean("load_image_urls_to_images", false)) {
            this.urlToImages(null);
        } else if (MainActivity.getSP(null).getBoolean("load_image_no_https", true)) {
            this.noHttps();
        }

        // Both preferences default to true, so icon fixing runs unless the user turns off either
        // one.
        if (MainActivity.getSP(null).getBoolean("use_hkgolden_old_api", true)
                && MainActivity.getSP(null).getBoolean("fix_old_api_icons", true)) {
            this.fixOldApiIcons();
        }
    }

    /**
     * Handles images without an "[img]" alt whose next sibling is a text node. It joins the alt
     * with that text node, trims the result and looks it up as a BBCode. A match happens only when
     * the alt plus the whole following text equals a code. On a match the image is pointed at the
     * local asset and the text node is used up.
     */
    private void fixOldApiIcons() {
        if (lookupMap == null) {
            lookupMap = new HashMap<>();
            for (final HKGInternalIcon icon : HKGInternalIcon.values()) {
                if (icon.getIconType() == HKGIconType.HKGOLDEN) continue;
                lookupMap.put(icon.getBBCode(), icon);
            }
        }
        Log.w("Start", String.valueOf(System.currentTimeMillis()));
        for (Element element : this.baseDocument.select("img")) {
            if (element.attr("alt").startsWith("[img]") || !(element.nextSibling() instanceof TextNode)) {
                continue;
            }
            TextNode textNode = (TextNode) element.nextSibling();
            final String imgHtml = element.attr("alt") + textNode;
            final HKGInternalIcon icon = lookupMap.get(imgHtml.trim());
            if (icon != null) {
                element.attr("alt", icon.getBBCode());
                element.attr("src", "/" + icon.getAssetPath());
                // If the joined string ended with a space, that text node is reduced to one space
                // so the words after the icon stay apart; otherwise it is removed.
                if (imgHtml.charAt(imgHtml.length() - 1) == ' ') {
                    textNode.text(" ");
                } else {
                    textNode.remove();
                }
                Log.w("imgHtml", element.outerHtml());
            }
        }
        Log.w("End", String.valueOf(System.currentTimeMillis()));
    }

    public boolean areUrlsConvertedToImages() {
        return urlsToImages;
    }

    public void noHttps() {
        for (Element element : this.baseDocument.select("img")) {
            if (!element.attr("alt").startsWith("[img]") || element.attr("src").contains("yimg.com")) {
                continue;
            }
            String attr = DatStringUtils.reconstructImgUrl(DatStringUtils.extractAttrInHtml("href",
                    element.attr("src")));
            attr = attr.replace("https://", "http://");
            element.attr("src", attr);
            element.attr("alt", String.format("[img]%s[/img]", attr));
            element.parent().attr("href", attr);
        }
    }

    /**
     * domain null converts this post and spreads the change both ways. true spreads only to posts
     * that quote this one, and false only to posts this one quotes, so a call never bounces back
     * toward where it came from. The urlsToImages flag makes repeated calls do nothing.
     */
    public void urlToImages(final Boolean domain) {
        if (urlsToImages) {
            return;
        }
        for (Element link : this.baseDocument.getElementsByTag("a")) {
            // Only links with no child elements and an href ending in .gif, .jpg, .jpeg or .png,
            // matched case-sensitively, get an inline image.
            if (link.children().isEmpty() &&
                    (link.attr("href").endsWith(".gif") || link.attr("href").endsWith(".jpg") ||
                            link.attr("href").endsWith(".jpeg") ||
                            link.attr("href").endsWith(".png"))) {
                link.html(String.format("<img src='%s' alt='[img]%s[/img]'/>", link.attr("href"),
                        link.attr("href")));
            }
        }
        if (MainActivity.getSP(null).getBoolean("load_image_no_https", true)) {
            this.noHttps();
        }

        // Reads the repliedBy and replyTo fields, not the getters, so nothing spreads unless those
        // lists were already computed. During construction both are null, so the unset parent is
        // never touched.
        if ((domain == null || domain) && repliedBy != null) {
            for (final Integer reply : repliedBy) {
                parent.getReplies().get(reply).urlToImages(true);
                parent.getReplies().get(reply).clearCaches();
            }
        }
        if ((domain == null || !domain) && replyTo != null) {
            for (final Integer reply : replyTo) {
                parent.getReplies().get(reply).urlToImages(false);
                parent.getReplies().get(reply).clearCaches();
            }
        }
        // Must come after both loops, because clearCaches nulls the repliedBy and replyTo lists
        // that they iterate.
        clearCaches();
        urlsToImages = true;
    }

    /**
     * Drops every derived value so the next getter rebuilds it from baseDocument; searchContent
     * and the transient flags are not reset.
     */
    private void clearCaches() {
        messageCharacteristic = null;
        ownMessageCharacteristic = null;
        quoteCharacteristics = null;
        repliedBy = null;
        replyTo = null;
        baseProcessedDocument = null;
        processedHTML = null;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity is the post id alone; content, author and parent are ignored.
        return o instanceof HKGPost && (this.id == ((HKGPost) o).id);
    }

    /**
     * Searches the parent's replies map for this exact instance. A found key is cached; if none
     * matches, the result stays null and the search repeats on the next call.
     */
    public Integer getPostNumber() {
        if (postNumber == null) {
            for (Map.Entry<Integer, HKGPost> replyEntry : parent.getReplies().entrySet()) {
                if (replyEntry.getValue() == this) {
                    postNumber = replyEntry.getKey();
                    break;
                }
            }
            return postNumber;
        } else {
            return postNumber;
        }
    }

    /**
     * Scans post numbers from this post's number plus one up to the highest key in the map. A
     * later post is added when any of its quote hashes equals this post's full-message hash, and
     * break adds each post at most once. A null post number means this post is not in the map, so
     * it returns an empty list before Collections.max could see an empty key set.
     */
    public List<Integer> getRepliedBy() {
        if (this.repliedBy != null) {
            return this.repliedBy;
        }
        this.repliedBy = new ArrayList<>();
        final Integer newId = this.getPostNumber();
        if (newId == null) {
            return this.repliedBy;
        }
        final int totalNumber = Collections.max(this.parent.getReplies().keySet());
        for (int i = newId + 1; i <= totalNumber; ++i) {
            final HKGPost post = this.parent.getReplies().get(i);
            if (post == null) {
                continue;
            }
            for (final int c : post.getQuoteCharacteristics()) {
                if (c == this.getMessageCharacteristic()) {
                    try {
                        this.repliedBy.add(i);
                        break;
                    } catch (NullPointerException e) {
                        return getRepliedBy();
                    }
                }
            }
        }
        return this.repliedBy;
    }

    /**
     * Scans post numbers 0 up to this post's number minus one in ascending order. A post is added
     * when any of this post's quote hashes equals its full-message hash. The ascending order
     * matters: getProcessedHTML and getSearchContent pair the q-th non-empty quote with replyTo
     * entry q.
     */
    public List<Integer> getReplyTo() {
        if (this.replyTo != null) {
            return this.replyTo;
        }
        this.replyTo = new ArrayList<>();
        final Integer newId = this.getPostNumber();
        if (newId == null) {
            return this.replyTo;
        }
        for (int i = 0; i < newId; ++i) {
            final HKGPost post = this.parent.getReplies().get(i);
            if (post == null) {
                continue;
            }
            for (final int c : this.getQuoteCharacteristics()) {
                if (c == post.getMessageCharacteristic()) {
                    try {
                        this.replyTo.add(i);
                        break;
                    } catch (NullPointerException e) {
                        this.replyTo = null;
                        return getReplyTo();
                    }
                }
            }
        }
        return this.replyTo;
    }

    public void clearRepliedBy() {
        this.repliedBy = null;
    }

    public void clearReplyTo() {
        this.replyTo = null;
    }

    public void clearPreparedHTML() {
        this.processedHTML = null;
    }

    /**
     * Hashes the text left after removing every blockquote from a clone, with spaces removed. A
     * post that holds only quotes and icons hashes "" to 0, and getQuoteCharacteristics then
     * records no quotes for it.
     */
    public int getOwnMessageCharacteristic() {
        if (ownMessageCharacteristic != null) {
            return ownMessageCharacteristic;
        } else if (this.baseDocument == null) {
            return 0;
        }
        Document document = getBaseDocument();
        document.select("blockquote").remove();
        ownMessageCharacteristic = getCharacteristicFromMessage(
                sanitizeImages(document).text().trim().replace(" ", ""));
        return ownMessageCharacteristic;
    }

    /**
     * Hashes the whole message, quotes included, with images turned to text and every space
     * removed. Example: "Hi there" hashes as "Hithere", so spacing differences between a quote and
     * its source do not break the match.
     */
    public int getMessageCharacteristic() {
        if (messageCharacteristic != null) {
            return messageCharacteristic;
        } else if (this.baseDocument == null) {
            return 0;
        }
        messageCharacteristic = getCharacteristicFromMessage(
                sanitizeImages(getBaseDocument()).text().trim().replace(" ", ""));
        return messageCharacteristic;
    }

    /**
     * Collects hashes only for blockquotes that are direct children of the content root, so nested
     * quotes are not counted. The array order follows document order, and a quote with no text
     * gets hash 0.
     */
    public Integer[] getQuoteCharacteristics() {
        if (quoteCharacteristics != null) {
            return quoteCharacteristics;
        } else {
            ArrayList<Integer> quoteCha = new ArrayList<>();
            if (getOwnMessageCharacteristic() != 0) {
                for (Element element : getPostContents(this.getBaseDocument())) {
                    if (element.tagName().equalsIgnoreCase("blockquote")) {
                        quoteCha.add(getCharacteristicFromMessage(
                                        sanitizeImages(element).text().trim().replace(" ", "")
                                )
                        );
                    }
                }
            }
            quoteCharacteristics = quoteCha.toArray(new Integer[quoteCha.size()]);
            return quoteCharacteristics;
        }
    }

    public Date getReplyDate() {
        return this.replyTime;
    }

    public int getId() {
        return this.id;
    }

    public HKGMember getAuthor() {
        return this.author;
    }

    /**
     * For PM topics the document's own children are used; otherwise the children of body, which is
     * child 1 of html after head.
     */
    public Elements getPostContents(Document doc) {
        return (parent instanceof HKGPMTopic ? doc.children() :
                doc.child(0)
                        .child(1)
                        .children());
    }

    /**
     * Builds lowercase text for in-post search. With slower_in_post_search on (the default), or
     * when there is no MainActivity instance, it uses the processed document and blanks quotes
     * paired with an existing earlier post. Otherwise it uses the plain base text. The result sits
     * in a transient field that clearCaches does not reset.
     */
    public String getSearchContent() {
        if (this.searchContent != null) {
            return this.searchContent;
        }
        if (MainActivity.getInstance() == null ||
                MainActivity.getSP(null).getBoolean("slower_in_post_search", true)) {
            if (MainActivity.getInstance() != null &&
                    MainActivity.getSP(null).getBoolean("smoother_in_post_search", true)) {
                // The return value is thrown away; the call fills the processed HTML, replyTo and
                // quote-hash caches before the loop reads them.
                getProcessedHTML(MainActivity.getInstance());
            }
            final Document doc = getBaseProcessedDocument();
            if (getQuoteCharacteristics().length != 0) {
                // i walks the quote-hash array for every quote element, while q advances only when
                // a quote is paired with an existing post in replyTo.
                int q = 0;
                int i = 0;
                for (Element element : doc.children()) {
                    if (element.tagName().equalsIgnoreCase("replyquote")) {
                        if (getQuoteCharacteristics()[i] == 0) {
                            ++i;
                            continue;
                        } else {
                            try {
                                final HKGPost quoteReplyTo = parent.getReplies()
                                        .get(getReplyTo()
                                                .get(q));
                                ++i;
                                if (quoteReplyTo == null) {
                                    continue;
                                } else {
                                    element.text("");
                                    ++q;
                                }
                            } catch (IndexOutOfBoundsException e) {
                                ++i;
                            }
                        }
                    }
                }
            }
            this.searchContent = doc.text().toLowerCase();
        } else {
            this.searchContent = getBaseDocument().text().toLowerCase();
        }
        return this.searchContent;
    }

    /**
     * Starts from a clone of the base processed document. It empties blank quotes and wraps each
     * quote in a div. For quotes paired with earlier posts it appends a clickable caption with the
     * post number, author icon and name. Finally it cuts quotes nested deeper than the preference
     * allows, unless expanded is set. The result is cached until clearPreparedHTML or clearCaches.
     */
    public String getProcessedHTML(Context context) {
        if (processedHTML != null) {
            return processedHTML;
        } else {
            Document doc = getBaseProcessedDocument();
            if (doc == null) {
                return null;
            }
            Elements children = doc.children();
            for (Element element : doc.select(QUOTE_TAG)) {
                // A quote whose first child has no elements and only blank text is emptied, so it
                // renders as nothing.
                if (element.child(0).children().isEmpty() && element.child(0).text().trim().isEmpty()) {
                    element.html("");
                }
                element.wrap("<div></div>");
            }
            // The own-post colour needs fast outdoor mode off and the sidebar profile not hidden.
            boolean showProfile = !MainActivity.getSP(context).getBoolean("outdoor_fast_on",
                    false) &&
                    !SettingsFragment.HiddenArea.SIDEBAR_PROFILE.isHidden(context);
            if (!getReplyTo().isEmpty()) {
                int q = 0;
                int i = 0;
                for (Element element : children) {
                    if (element.tagName().equalsIgnoreCase("replyquote")) {
                        // A zero hash is an empty quote with no replyTo entry, so only i moves and
                        // q stays on the same referenced post.
                        if (getQuoteCharacteristics()[i] == 0) {
                            ++i;
                            continue;
                        } else {
                            ++i;
                            try {
                                HKGPost quoteReplyTo = parent.getReplies().get(getReplyTo().get(q));
                                if (quoteReplyTo == null) {
                                    continue;
                                } else {
                                    // The name colour is "plastic" when the quoted author is the
                                    // signed-in member; otherwise it is the lower-cased gender
                                    // name, or empty for an unknown author.
                                    final String color = showProfile && quoteReplyTo.getAuthor() !=
                                            null &&
                                            quoteReplyTo.getAuthor()
                                                    .equals(SidebarProfileAdapter.getMember()) ?
                                            "plastic" :
                                            (quoteReplyTo.getAuthor() != null ?
                                                    quoteReplyTo.getAuthor().getGender().name()
                                                            .toLowerCase() : "");
                                    // Quotes from members on the signed-in member's block list
                                    // have their first child replaced by a grey notice, and the
                                    // caption is still appended.
                                    if (quoteReplyTo.getAuthor() != null &&
                                            (SidebarProfileAdapter.isMemberProfile() &&
                                                    SidebarProfileAdapter.getMember()
                                                            .getBlockedMemberIDs().contains(
                                                            quoteReplyTo.getAuthor()
                                                                    .getUid()))) {
                                        element.child(0).html("<div><center><span style='color: " +
                                                "grey;'>" +
                                                context.getString(R.string.ad_blocked_member_info)
                                                + "</span><br></center></div>");
                                    }
                                    // The caption goes inside a quoteclick element; the post-icon
                                    // image is left out when the author is unknown or has icon 0.
                                    element.child(0).append("<quoteclick><div><right><strong>" +
                                            DatStringUtils.getPostNumberRepr(null,
                                                    getReplyTo().get(q)) +
                                            "</strong><br>" +
                                            (quoteReplyTo.getAuthor() == null || quoteReplyTo
                                                    .getAuthor().getPostIcon() == 0 ? "" :
                                                    ("<img src=\"/" + "icons/" + quoteReplyTo
                                                            .getAuthor().getPostIcon() +
                                                            ".gif\" alt=\"Logo\" />")) +
                                            "<span style='color: " + color + ";'>" + (
                                            quoteReplyTo.getAuthor() == null ?
                                                    context.getString(R.string.unknown)
                                                    : quoteReplyTo
                                                    .getAuthor()
                                                    .getUsername()
                                    ) + "</span><br></right></div></quoteclick>");
                                    ++q;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // A depth of 0 disables cutting; any other value is the number of quote levels kept.
            final int maxQuoteDepth = MainActivity.getSP(context).getInt("max_quote_depth",
                    MAX_QUOTE_DEPTH);
            // truncated records whether any content was replaced, and expanded lets the caller ask
            // for the full quotes.
            if (maxQuoteDepth != 0 && !expanded) {
                truncated = truncateQuotes(doc, "replyquote", maxQuoteDepth, "<span style='color: " +
                        "cte;'>" + context.getString(R.string.view_quote) + "</span>");
            }
            processedHTML = doc.html();
            return processedHTML;
        }
    }

    /**
     * Builds the shared processing once, caches the result and returns only clones, so
     * getProcessedHTML and getSearchContent can change their copies freely.
     */
    public Document getBaseProcessedDocument() {
        if (baseProcessedDocument != null) {
            return baseProcessedDocument.clone();
        } else if (this.baseDocument == null) {
            return null;
        }
        Document doc = getBaseDocument();
        // A PM post shows a title banner when the previous post is missing or has a different
        // title; one post number back is taken as the previous post.
        if (this instanceof HKGPMPost) {
            HKGPMPost prevPost = (HKGPMPost) parent.getReplies()
                    .get(getPostNumber() - 1);
            if (prevPost == null || !((HKGPMPost) this).getTitle().equals(prevPost.getTitle())) {
                doc.prepend(String.format(
                        "<div style=\"text-align: center;\"><span style=\"color: gold;\">標題: " +
                                "<strong><ins>%s</ins></strong></span></div>",
                        ((HKGPMPost) this).getTitle()));
            }
        }
        // Renames every blockquote, nested ones included, so the later QUOTE_TAG lookups find all
        // levels.
        doc.getElementsByTag("blockquote").tagName("replyquote");
        // Replace images inside code blocks with their alt text
        for (Element element : doc.select("pre")) {
            for (Element img : element.select("img")) {
                img.replaceWith(new TextNode(img.attr("alt"), ""));
            }
            // Indentation is corrected with "<br>" as the line separator before highlighting, and
            // a trailing br is added after each block.
            element.html(DatCodePrettifier.getInstance().highlight(null,
                    DatCodePrettifier.correctIndentation(element.html(), "<br>")));
            element.appendElement("br");
        }
        // Support text alignment
        for (String align : new String[]{"left", "center", "right"}) {
            // Matches only divs whose style is exactly this string. The div's content moves into a
            // child element named after the alignment, followed by a br.
            for (Element div : doc.select("div[style=\"text-align: " + align + ";\"]")) {
                String html = div.html();
                div.html("");
                div.prependElement(align);
                div.child(0).html(html);
                div.child(0).appendElement("br");
            }
        }

        // Linkify URLs that are not already in links
        String html = doc.html();
        html = DatStringUtils.getLinkifiedTextNotInHtml(html);
        doc.html(html);

        // Support Youtube, Nicovideo
        for (Element link : doc.select("a[href]")) {
            String vid = DatStringUtils.extractYTId(link.attr("href"));
            if (vid != null) {
                // YouTube links get a thumbnail image and a line break before their text; NicoNico
                // links get the same from their video id.
                link.prepend("<img src='http://img.youtube.com/vi/" + vid + "/hqdefault.jpg'/><br>");
            } else {
                vid = DatStringUtils.extractNVId(link.attr("href"));
                if (vid != null) {
                    link.prepend("<img src='http://tn-skr2.smilevideo.jp/smile?i=" + vid + "'/>" +
                            "<br>");
                }
            }
        }
        // The uncloned instance is cached and the caller gets a clone, so the cache is never
        // changed from outside.
        baseProcessedDocument = doc;
        return baseProcessedDocument.clone();
    }

    /**
     * A lighter render for when the processed path throws. It only turns code-block images into
     * their alt text and reduces each image src to the href extracted from it. Quotes, alignment,
     * links and captions are left as parsed.
     */
    public String getFallBackHTML() {
        if (this.baseDocument == null) {
            return null;
        }
        Document doc = getBaseDocument();
        // Replace images inside code blocks with their alt text
        for (Element element : doc.select("pre")) {
            for (Element img : element.select("img")) {
                img.replaceWith(new TextNode(img.attr("alt"), ""));
            }
        }
        for (Element element : doc.select("img")) {
            element.attr("src", DatStringUtils.extractAttrInHtml("href",
                    element.attr("src").trim()));
        }
        return doc.html();
    }

    public Document getBaseDocument() {
        // Clones on every call, so methods that remove or rename nodes never touch the stored
        // parse; each call costs a full copy.
        return baseDocument != null ? baseDocument.clone() : null;
    }

    public HKGTopic getParent() {
        return this.parent;
    }

    /**
     * Walks children recursively and lowers level by one on entering a quoteTag element. When
     * level has reached 0, it replaces the inner HTML of the first child of that element with
     * replaceContent and returns true. Example with level 3: the first two nested quotes stay
     * whole, and inside the third the first child becomes the view-quote text.
     */
    private boolean truncateQuotes(Element he, String quoteTag, int level, String
            replaceContent) {
        boolean changed = false;
        for (Element e : he.children()) {
            if (level == 0) {
                e.html(replaceContent);
                return true;
            }
            changed = truncateQuotes(e, quoteTag, e.tagName().equalsIgnoreCase(quoteTag)
                    ? level - 1 : level, replaceContent) || changed;
        }
        return changed;
    }
}
