package net.seltera.dathkg_reborn.widgets;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

import unnamed.PostImageMatchTask;
import unnamed.YouTubeInfoTask;

/**
 * A post's text view that consumes a touch only when it lands on a link or on a picture not loaded
 * yet, so taps and long presses elsewhere reach the post's card. Needs LocalLinkMovementMethod as its
 * movement method.
 */
public class TouchTextView extends TextView {
    boolean linkHit;
    private HKGPost hkgPost;

    public TouchTextView(Context context) {
        super(context);
    }

    public TouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The post whose text this view shows.
     */
    public void setHkgPost(HKGPost hkgPost) {
        this.hkgPost = hkgPost;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        super.onTouchEvent(event);
        return linkHit;
    }

    /**
     * A LinkMovementMethod that tells a TouchTextView whether the touch hit a link and lets every
     * other touch pass.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod instance;

        public static LocalLinkMovementMethod getInstance() {
            if (instance == null) instance = new LocalLinkMovementMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return Touch.onTouchEvent(widget, buffer, event);
            }
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            ImageSpan[] images = buffer.getSpans(off, off, ImageSpan.class);
            String picture = images.length == 0 ? null : images[0].getSource();
            // A tap on a picture not loaded yet (under no link but its own), in a post on the topic screen,
            // loads it in full there and in the other posts that hold it.
            if (picture != null
                    && (links.length == 0 || links[0] instanceof URLSpan && picture.equals(((URLSpan) links[0]).getURL()))
                    && widget instanceof TouchTextView && ((TouchTextView) widget).hkgPost != null
                    && widget.getContext() instanceof ViewTopicActivity
                    && !((ViewTopicActivity) widget.getContext()).getClickedLoadImageURLs().contains(picture)) {
                if (action == MotionEvent.ACTION_UP) {
                    ViewTopicActivity activity = (ViewTopicActivity) widget.getContext();
                    HKGPost post = ((TouchTextView) widget).hkgPost;
                    activity.getClickedLoadImageURLs().add(picture);
                    activity.notifyPostView(post.getPostNumber());
                    new PostImageMatchTask(activity, picture, post).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                ((TouchTextView) widget).linkHit = true;
                return true;
            }
            if (links.length == 0) {
                Selection.removeSelection(buffer);
                Touch.onTouchEvent(widget, buffer, event);
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                String videoId = links[0] instanceof URLSpan ? DatStringUtils.extractYTId(((URLSpan) links[0]).getURL()) : null;
                // A YouTube link (or its thumbnail) in a post on the topic screen shows the video's data first.
                if (videoId != null && widget.getContext() instanceof ViewTopicActivity)
                    new YouTubeInfoTask((ViewTopicActivity) widget.getContext(), videoId).execute(videoId);
                else links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            if (widget instanceof TouchTextView) ((TouchTextView) widget).linkHit = true;
            return true;
        }
    }
}
