/*
 * Handles a quote-fetch response whose body is an HTML page. It parses the page with Jsoup and
 * takes the inner HTML of the message-text element. It unescapes that HTML and swaps it into the
 * reply editor for the placeholder text in original. On failure it calls
 * ViewTopicActivity.insertQuote again with one retry fewer.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class HtmlReplaceResponseHandler extends AsyncHttpResponseHandler {

    final ViewTopicActivity activity;
    final String original;
    final int startIndex;
    /**
     * original is the exact editor text to replace; startIndex and retriesLeft are only handed
     * back to insertQuote on failure.
     */
    final int retriesLeft;

    public HtmlReplaceResponseHandler(ViewTopicActivity activity, String original, int startIndex, int retriesLeft) {
        this.activity = activity;
        this.original = original;
        this.startIndex = startIndex;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (ViewTopicActivity.getTopic2(activity) != null) {
            Document newPost = Jsoup.parse(new String(responseBody));
            String newText;
            try {
                // Progress is advanced before the editor is read; if the fragment or editor is
                // missing, the NullPointerException ends handling with no retry.
                ViewTopicActivity.getReplyFragmentOf(activity).processingItemDone().updateActionProgress();
                newText = ViewTopicActivity.getReplyFragmentOf(activity).getContentEditText().getText().toString();
            } catch (NullPointerException e) {
                return;
            }
            try {
                // String.replace swaps every occurrence of original; if the selector matches
                // nothing, Jsoup's html() returns an empty string and the placeholder is simply
                // removed.
                newText = newText.replace(original,
                                          DatStringUtils.unescapeNonBig5(newPost.select("#ctl00_ContentPlaceHolder1_messagetext").html()));
            } catch (Exception e) {
                e.printStackTrace();
                onFailure(0, null, null, null);
            }
            ViewTopicActivity.getReplyFragmentOf(activity).getContentEditText().setText(newText);
            // After replacing the whole text, the cursor is moved to its end.
            ViewTopicActivity.getReplyFragmentOf(activity).getContentEditText().setSelection(ViewTopicActivity.getReplyFragmentOf(activity).getContentEditText().length());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Retry with one attempt fewer
        ViewTopicActivity.insertQuote(activity, startIndex, retriesLeft - 1);
    }
}
