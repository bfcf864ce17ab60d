/*
 * Handles a quote-fetch response whose whole body, decoded as a string and unescaped, replaces the
 * placeholder text in original in the reply editor. On failure it calls
 * ViewTopicActivity.insertQuote again with one retry fewer.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

import org.apache.http.Header;

public class ReplaceTextResponseHandler extends AsyncHttpResponseHandler {

    final ViewTopicActivity activity;
    final String original;
    final int startIndex;
    final int retriesLeft;

    public ReplaceTextResponseHandler(ViewTopicActivity activity, String original, int startIndex, int retriesLeft) {
        this.activity = activity;
        this.original = original;
        this.startIndex = startIndex;
        this.retriesLeft = retriesLeft;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (ViewTopicActivity.getTopic2(activity) != null) {
            String newText;
            try {
                // Progress is advanced first; a missing fragment or editor ends handling with no
                // retry.
                ViewTopicActivity.getReplyFragmentOf(activity).processingItemDone().updateActionProgress();
                newText = ViewTopicActivity.getReplyFragmentOf(activity).getContentEditText().getText().toString();
            } catch (NullPointerException e) {
                return;
            }
            try {
                // The body is used as-is, with no parsing, and every occurrence of original is
                // replaced.
                newText = newText.replace(original, DatStringUtils.unescapeNonBig5(new String(responseBody)));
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
