/*
 * Checks how pictures, GIFs and video links in topic posts load and respond to the user. The tests
 * post replies to the forum server over HTTP and then drive ViewTopicActivity through TopicScreen
 * and AppDriver. upload sends a large JPEG and returns its address. onMobileData switches the
 * emulated network to mobile before a topic opens, and width reads what each image span shows at
 * that moment. Images load in the background, so each test polls with AppDriver.waitUntil, and tap
 * hits a span at its on-screen position.
 */
package net.seltera.dathkg_reborn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import net.seltera.dathkg_reborn.AppDriver;
import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.handlers.DatImageGetter;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Pictures, GIFs and YouTube links in the posts of a topic opened from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PostMediaTest {

    /**
     * Topics are opened in this rule's driver, which each test passes to TopicScreen.open.
     */
    @Rule public final AppDriver app = new AppDriver();

    /** Uploads a 300x200 JPEG of noise (over the 30 KB that loads by itself) to the na.cx stand-in, as the editor does. */
    private static String upload() throws Exception {
        // Random pixels compress poorly, which keeps the JPEG large. The loop walks all 60,000
        // pixels row by row: i = 301 sets x = 1, y = 1.
        final BufferedImage noise = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        final Random random = new Random();
        for (int i = 0; i < 300 * 200; i++) {
            noise.setRGB(i % 300, i / 300, random.nextInt());
        }
        final ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(noise, "jpg", jpeg);
        // The body is hand-built multipart/form-data: the opening boundary line with the part
        // headers, a blank line, the JPEG bytes, then the closing boundary ending in two dashes.
        // The boundary text must match the one in the Content-Type header.
        final HttpURLConnection c = (HttpURLConnection) new URL("http://api.na.cx/v2/image").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(jpeg.toByteArray());
            out.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The address is the first "url":"..." pair in the response text; if there is none, the
        // assertion fails the test rather than returning null.
        final Matcher url = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(new String(c.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8));
        assertTrue(url.find());
        return url.group(1);
    }

    /** The width of the picture that the card shows for the image whose address contains part: 0 for a placeholder. */
    private static int width(final View card, final String part) {
        // Only the first ImageSpan whose source contains part is judged, so part must single out
        // one image.
        final TextView text = TopicScreen.textView(card);
        for (final ImageSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)) {
            if (span.getSource().contains(part)) {
                // The cast expects the span's drawable to be a DatImageGetter.UrlImageDownloader.
                // Its drawable field holds what is shown right now, so the result changes as
                // loading goes on.
                final android.graphics.drawable.Drawable shown = ((DatImageGetter.UrlImageDownloader) span.getDrawable()).drawable;
                // Any of the four placeholders, or a drawable that is not a bitmap, counts as 0; a
                // loaded bitmap gives its real width, such as 300 for an uploaded picture.
                return shown == DatImageGetter.PLACE_HOLDER || shown == DatImageGetter.PREDL_PLACE_HOLDER
                        || shown == DatImageGetter.GIF_PLACE_HOLDER || shown == DatImageGetter.ERROR_PLACE_HOLDER
                        || !(shown instanceof BitmapDrawable) ? 0
                        : ((BitmapDrawable) shown).getBitmap().getWidth();
            }
        }
        // -1 means no span in the card has that address, which lets callers tell a missing image
        // from a placeholder.
        return -1;
    }

    /** On a mobile network big pictures wait for the user. */
    private static void onMobileData() {
        // Sets a connected, available network of TYPE_MOBILE with subtype 0 as active on
        // Robolectric's shadow ConnectivityManager.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A finger's tap on the text at the middle of the span. */
    private static void tap(final TextView text, final Object span) {
        final Spanned spanned = (Spanned) text.getText();
        // The target is the span's middle character: a span from 10 to 15 gives offset 12 by
        // integer division.
        final int middle = (spanned.getSpanStart(span) + spanned.getSpanEnd(span)) / 2;
        final Layout layout = text.getLayout();
        final int line = layout.getLineForOffset(middle);
        // Layout coordinates leave out the view's padding, so the total left and top padding are
        // added; y is the vertical centre of the line that holds the offset.
        final float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle);
        final float y = text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        TopicScreen.tap(text, x, y);
    }

    /** The card of the post with the number, on its page. */
    private static View post(final ViewTopicActivity topic, final int number) {
        // Shows the page whose index is one less than DatTopicUtils.getPagesCount(number), then
        // takes the card at DatTopicUtils.getPosition(number).
        TopicScreen.show(topic, DatTopicUtils.getPagesCount(number) - 1);
        return TopicScreen.card(topic, DatTopicUtils.getPosition(number));
    }

    @Test
    public void videoThumbnailsAndSmallGifsLoadAtOncePicturesWhenAsked() throws Exception {
        // The network must be mobile before the topic opens, so the two large uploads stay
        // unloaded while the small items load.
        onMobileData();
        // Both addresses are turned into plain http before they go into the post.
        final String photo = upload().replace("https://", "http://");
        final String photo2 = upload().replace("https://", "http://");
        // System.nanoTime makes the GIF address new on each run, so nothing loaded earlier can
        // meet the checks.
        final String gif = "http://forum1.hkgolden.com/images/dance" + System.nanoTime() + ".gif";
        TopicScreen.reply(1002, "lily456", 2001, "[img]" + photo + "[/img]\n[img]" + photo2 + "[/img]\n[img]" + gif
                + "[/img]\n[url]https://www.youtube.com/watch?v=sTaNdInVid1[/url]");
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        // Waits for three things at once: the video thumbnail is a bitmap wider than 1, the GIF
        // span shows a bitmap 1 pixel wide (neither placeholder 0 nor missing -1), and the
        // activity tracks a GIF thread for that address.
        AppDriver.waitUntil(() -> width(TopicScreen.lastCard(topic), "img.youtube.com/vi/sTaNdInVid1/") > 1
                && width(TopicScreen.lastCard(topic), gif) == 1 && topic.getGifThreads().containsKey(gif));
        for (final String picture : new String[] {photo, photo2}) {
            final int width = width(TopicScreen.lastCard(topic), picture);
            // width >= 0 proves each picture's span exists, and != 300 proves it has not loaded in
            // full.
            assertTrue(width >= 0 && width != 300);
        }
        // A long click opens the action mode that holds the load-images action, after which both
        // pictures must reach their full 300-pixel width.
        TopicScreen.lastCard(topic).performLongClick();
        topic.getCurrentActionMode().getMenu().performIdentifierAction(R.id.action_load_images, 0);
        AppDriver.waitUntil(() -> width(TopicScreen.lastCard(topic), photo) == 300
                && width(TopicScreen.lastCard(topic), photo2) == 300);
    }

    /** A tap on a picture that waits for the user loads it in full in that post and in another post that holds it. */
    @Test
    public void aTapOnAPictureLoadsItInEveryPostThatHoldsIt() throws Exception {
        // Two replies by the same member hold the same picture, so the last two posts of topic
        // 2001 both show it.
        onMobileData();
        final String photo = upload().replace("https://", "http://");
        TopicScreen.reply(1002, "lily456", 2001, "[img]" + photo + "[/img]");
        TopicScreen.reply(1002, "lily456", 2001, "again [img]" + photo + "[/img]");
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        TopicScreen.lastCard(topic);
        // The last post number comes from the data of the pager's last page; the post before it is
        // last - 1.
        final List<HKGPost> posts = TopicScreen.page(topic, topic.getmPagerAdapter().getCount() - 1).getData();
        final int last = posts.get(posts.size() - 1).getPostNumber();
        assertTrue(width(post(topic, last), photo) != 300 && width(post(topic, last - 1), photo) != 300);

        final TextView text = TopicScreen.textView(post(topic, last - 1));
        // Only the earlier post's images are tapped. The later post reaching 300 as well shows
        // that one tap loads the picture wherever it appears.
        for (final ImageSpan picture : ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)) {
            tap(text, picture);
        }
        AppDriver.waitUntil(() -> width(post(topic, last - 1), photo) == 300 && width(post(topic, last), photo) == 300);
    }

    /** Post #2 of topic 2001 links a video: a tap on the link shows the data API's title and counts, whose button opens it. */
    @Test
    public void aVideoLinkShowsTheVideosDataAndItsButtonOpensIt() {
        final ViewTopicActivity topic = TopicScreen.open(app, 2001);
        final TextView text = TopicScreen.textView(TopicScreen.card(topic, 2));
        final Spanned spanned = (Spanned) text.getText();
        for (final URLSpan link : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            // Only the link to this video's address is tapped; other links in the post are left
            // alone.
            if (link.getURL().contains("sTaNdInVid3")) {
                tap(text, link);
            }
        }
        // The dialog appears only after the video data arrives, so the test polls for it.
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        final MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("How to cook 公仔麵", dialog.getTitleView().getText().toString());
        // The content is view_topic_video_counts filled with the three numbers the server returns
        // for this video, in this order.
        assertEquals(MessageFormat.format(topic.getString(R.string.view_topic_video_counts), 15001, 820, 3321),
                dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button starts an ACTION_VIEW intent for the watch address, which is read
        // back from the shadow application.
        final Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/watch?v=sTaNdInVid3", open.getDataString());
    }
}
