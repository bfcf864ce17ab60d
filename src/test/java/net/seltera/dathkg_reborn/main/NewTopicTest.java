package net.seltera.dathkg_reborn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A new topic from the main screen's panel: typed, previewed and sent, then listed by the forum.
 */
@RunWith(RobolectricTestRunner.class)
public class NewTopicTest {

    @Rule
    public final AppDriver app = new AppDriver();

    @Test
    public void aNewTopicTypedAndSentIsListedByTheForum() throws Exception {
        AppDriver.returningUser();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("selected_forum", "FN").commit();
        app.signIn("golden@example.com", "golden123");
        final MainActivity main = app.main();
        // a plain title goes by the API, one with "+" by the web form
        for (final String title : new String[] {"新主題 " + System.nanoTime(), "1+1 " + System.nanoTime()}) {
            send(main, title, "[b]內容[/b]", "內容");
            AppDriver.waitUntil(() -> forumLists("FN", title));
        }
    }

    /** A content over 2500 Big5 bytes goes as the topic and, 15 s later, its first reply, cut between characters. */
    @Test
    public void aLongNewTopicIsSplitByItsBig5Length() {
        AppDriver.returningUser();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("selected_forum", "FN").commit();
        app.signIn("golden@example.com", "golden123");
        final String title = "長主題 " + System.nanoTime();
        final String text = "a" + "好".repeat(1300) + " 尾";
        send(app.main(), title, text, " 尾");
        final Elements posts = topicAndReply(title);
        assertEquals(text, posts.get(0).text() + posts.get(1).text());
    }

    /** With the success notification off the rest still goes as the reply, and an emoji at the cut goes whole into it. */
    @Test
    public void aLongNewTopicWithoutTheSuccessNotificationKeepsItsRestAndAnEmojiAtTheCut() {
        AppDriver.returningUser();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("selected_forum", "FN").putBoolean("posting_success_notification", false).commit();
        app.signIn("golden@example.com", "golden123");
        final String title = "表情長主題 " + System.nanoTime();
        // the emoji goes as "&#128512;", over Big5 bytes 2496 to 2504
        final String text = "a" + "好".repeat(1247) + "😀 尾";
        send(app.main(), title, text, " 尾");
        final Elements posts = topicAndReply(title);
        assertEquals(text, posts.get(0).text() + posts.get(1).text());
    }

    /** The two posts of the FN topic with this title, once the app has sent the reply that is due 15 s after the topic. */
    private static Elements topicAndReply(final String title) {
        AppDriver.waitUntil(() -> forumLists("FN", title));
        final Matcher id = Pattern.compile("\"Message_ID\":(\\d+),[^}]*\"Message_Title\":\"" + title + "\"").matcher(
                read("http://apps.hkgolden.com/android_api/v_1_0/newTopics.aspx?type=FN&page=1&returntype=json"));
        assertTrue(id.find());
        final String page = "http://forum1.hkgolden.com/view.aspx?message=" + id.group(1) + "&page=1";
        // the clock moves on each pass: the 15 s start only once the app has read the topic's id
        AppDriver.waitUntil(() -> {
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            return Jsoup.parse(read(page)).getElementsByClass("ContentGrid").size() == 2;
        });
        return Jsoup.parse(read(page)).getElementsByClass("ContentGrid");
    }

    @Test
    public void theNewTopicPanelAsksForATitleAndAContent() {
        AppDriver.returningUser();
        // (drafts that earlier tests of this JVM left in the database's cache stay out of the panel)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("restore_new_topic_from_draft", false).commit();
        final MainActivity main = app.main();
        AppDriver.click(main.findViewById(R.id.fab));
        ((EditText) main.findViewById(R.id.reply_content)).setText("沒有標題");
        AppDriver.click(main.findViewById(R.id.reply_post));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.reply_no_title)));
        // the title editor opens
        ((EditText) AppDriver.dialog().getCustomView().findViewById(R.id.newTopicTitle)).setText("沒有內容");
        AppDriver.press(DialogAction.POSITIVE);
        ((EditText) main.findViewById(R.id.reply_content)).setText("   ");
        AppDriver.click(main.findViewById(R.id.reply_post));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.reply_no_content)));
        assertTrue(main.isReplyFragmentVisible());
    }

    /** Types the title and the content into the main screen's new topic panel and sends them from the preview. */
    private static void send(final MainActivity main, final String title, final String content, final String shownEnd) {
        AppDriver.click(main.findViewById(R.id.fab));
        AppDriver.click(main.findViewById(R.id.reply_save_status));
        ((EditText) AppDriver.dialog().getCustomView().findViewById(R.id.newTopicTitle)).setText(title);
        AppDriver.press(DialogAction.POSITIVE);
        ((EditText) main.findViewById(R.id.reply_content)).setText(content);
        AppDriver.click(main.findViewById(R.id.reply_post));
        // the preview, as the forum renders the content
        AppDriver.waitUntil(() -> text(AppDriver.dialog().getCustomView()).endsWith(shownEnd));
        assertEquals("財經台: " + title, AppDriver.dialog().getTitleView().getText().toString());
        AppDriver.press(DialogAction.POSITIVE);
    }

    /** The texts of the view and its children, joined. */
    private static String text(final View view) {
        final StringBuilder s = new StringBuilder();
        if (view instanceof TextView) {
            s.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return s.toString();
    }

    /** The forum's first page of the forum (read from its old API, as any client reads it) has the title. */
    private static boolean forumLists(final String forum, final String title) {
        return read("http://apps.hkgolden.com/android_api/v_1_0/newTopics.aspx?type=" + forum + "&page=1&returntype=json")
                .contains(title);
    }

    private static String read(final String url) {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
