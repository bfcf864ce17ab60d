/*
 * Handles a quote-fetch response whose body is JSON. It parses the body with Gson and reads its
 * boolean success field. When success is false, the placeholder text in original becomes a string
 * resource; otherwise it becomes the unescaped messagebody. On failure it calls
 * ViewTopicActivity.insertQuote again with one retry fewer.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

import org.apache.http.Header;

public class JsonReplaceResponseHandler extends AsyncHttpResponseHandler {

    final ViewTopicActivity activity;
    final String original;
    final int startIndex;
    final int retriesLeft;

    public JsonReplaceResponseHandler(ViewTopicActivity activity, String original, int startIndex, int retriesLeft) {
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
                ViewTopicActivity.getReplyFragmentOf(activity).processingItemDone().updateActionProgress();
                newText = ViewTopicActivity.getReplyFragmentOf(activity).getContentEditText().getText().toString();
            } catch (Exception e) {
                return;
            }
            JsonParser parser = new JsonParser();
            // The body must be a JSON object holding a boolean success; messagebody is read only
            // when success is true.
            JsonObject object = (JsonObject) parser.parse(new String(responseBody));
            if (!object.get("success").getAsBoolean()) {
                // A reply of success false is handled here without a retry, unlike a transport
                // failure.
                newText = newText.replace(original, activity.getString(2131165652));
            } else {
                // String.replace swaps every occurrence of original, so identical placeholders all
                // receive the same text.
                newText = newText.replace(original, DatStringUtils.unescapeNonBig5(object.get("messagebody").getAsString()));
            }
            ViewTopicActivity.getReplyFragmentOf(activity).getContentEditText().setText(newText);
            ViewTopicActivity.getReplyFragmentOf(activity).getContentEditText().setSelection(ViewTopicActivity.getReplyFragmentOf(activity).getContentEditText().length());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Retry with one attempt fewer
        ViewTopicActivity.insertQuote(activity, startIndex, retriesLeft - 1);
    }
}
