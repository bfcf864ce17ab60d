package net.seltera.dathkg_reborn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;

import java.util.concurrent.TimeUnit;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Replying to a topic opened from the main screen: the reply panel, its checks, the preview and the send.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicReplyTest {

    @Rule public final AppDriver app = new AppDriver();

    private static EditText editor(final ViewTopicActivity topic) {
        shadowOf(topic).clickMenuItem(R.id.action_reply);
        AppDriver.waitUntil(() -> topic.getReplyFragment() != null && topic.getReplyFragment().getContentEditText() != null);
        return topic.getReplyFragment().getContentEditText();
    }

    private static boolean shows(final View view, final String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return view instanceof TextView && ((TextView) view).getText().toString().contains(text);
    }

    @Test
    public void aSentReplyAppearsOnTheLastPage() {
        TopicScreen.signIn(app, "golden@example.com", "golden123");
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        final String text = "回覆 " + System.nanoTime();
        editor(topic).setText(text);
        AppDriver.click(topic.findViewById(R.id.reply_post));
        // the preview shows the reply as the forum renders it
        final MaterialDialog preview = (MaterialDialog) ShadowDialog.getLatestDialog();
        AppDriver.waitUntil(() -> shows(preview.getCustomView(), text));
        preview.getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.waitUntil(() -> TopicScreen.webPage(2001, 1).contains(text));
        // the app refreshes the last page after sending
        AppDriver.waitUntil(() -> TopicScreen.text(TopicScreen.lastCard(topic)).contains(text));
    }

    /** A reply over 2000 Big5 bytes goes as two posts, the second 15 s after the first, cut between characters. */
    @Test
    public void aLongReplyIsSplitByItsBig5Length() {
        TopicScreen.signIn(app, "golden@example.com", "golden123");
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        final String tail = " 尾" + System.nanoTime();
        final String text = "a" + "好".repeat(1100) + tail;
        editor(topic).setText(text);
        AppDriver.click(topic.findViewById(R.id.reply_post));
        AppDriver.press(DialogAction.POSITIVE);
        assertEquals(text, lastTwoPosts(tail));
    }

    /** An emoji across the 2000-byte cut of a long reply goes whole into the second post. */
    @Test
    public void anEmojiAtTheCutOfALongReplyGoesWholeIntoTheSecondPost() {
        TopicScreen.signIn(app, "golden@example.com", "golden123");
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        final String tail = " 尾" + System.nanoTime();
        // the emoji goes as "&#128512;", over Big5 bytes 1996 to 2004
        final String text = "a" + "好".repeat(997) + "😀" + tail;
        editor(topic).setText(text);
        AppDriver.click(topic.findViewById(R.id.reply_post));
        AppDriver.press(DialogAction.POSITIVE);
        assertEquals(text, lastTwoPosts(tail));
    }

    /** The texts of topic 2001's last two posts, joined, once the forum shows the tail of a reply sent in two. */
    private static String lastTwoPosts(final String tail) {
        // the clock moves on each pass: the second post is due 15 s after the app has the answer to the first
        AppDriver.waitUntil(() -> {
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            return TopicScreen.webPage(2001, 1).contains(tail);
        });
        final Elements posts = Jsoup.parse(TopicScreen.webPage(2001, 1)).getElementsByClass("ContentGrid");
        return posts.get(posts.size() - 2).text() + posts.last().text();
    }

    @Test
    public void quotedPostsGoIntoTheReply() {
        TopicScreen.signIn(app, "golden@example.com", "golden123");
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        TopicScreen.card(topic, 1).performLongClick();
        AppDriver.click(TopicScreen.card(topic, 2));
        topic.getCurrentActionMode().getMenu().performIdentifierAction(R.id.action_quote, 0);
        AppDriver.waitUntil(() -> topic.getReplyFragment() != null && topic.getReplyFragment().getContentEditText() != null
                && topic.getReplyFragment().getContentEditText().getText().toString().matches("(?s)\\[quote].*\\[quote].*")
                && !topic.getReplyFragment().getContentEditText().getText().toString().contains("[datQuote]"));
        final String reply = topic.getReplyFragment().getContentEditText().getText().toString();
        assertTrue(reply, reply.startsWith("[quote]食[b]叉燒飯[/b]啦 #good#[/quote]\n\n[quote][quote]食"));
        assertEquals(null, topic.getCurrentActionMode());
    }

    /** The app's own messages before anything is sent: an empty reply, a quote still being fetched. */
    @Test
    public void aReplyWithNothingOrAnUnresolvedQuoteIsNotSent() {
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        editor(topic).setText("   ");
        AppDriver.click(topic.findViewById(R.id.reply_post));
        assertEquals(topic.getString(R.string.reply_no_content), ShadowToast.getTextOfLatestToast());
        editor(topic).setText("[datQuote]3030[/datQuote]\n好");
        final Dialog before = ShadowDialog.getLatestDialog();
        AppDriver.click(topic.findViewById(R.id.reply_post));
        assertEquals(topic.getString(R.string.quote_still_loading), ShadowToast.getTextOfLatestToast());
        // no preview
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
