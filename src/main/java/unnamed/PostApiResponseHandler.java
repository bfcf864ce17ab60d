/*
 * Handles the response to a post sent through the JSON API. A body that parses to JSON null, or
 * any failed request, sends control back to task.postByApi(). Any other body is handed to the task
 * as a JSON object and then marked as an API response.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.tasks.PostingTask;

import org.apache.http.Header;

public class PostApiResponseHandler extends AsyncHttpResponseHandler {

    final PostingTask task;

    public PostApiResponseHandler(PostingTask postingTask) {
        task = postingTask;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        final JsonParser parser = new JsonParser();
        final JsonElement element = parser.parse(new String(responseBody));
        if (element instanceof JsonNull) {
            task.postByApi();
        } else {
            // The cast requires the body to be a JSON object; an array or a bare value throws here
            // instead of reaching the task.
            final JsonObject json = (JsonObject) element;
            task.handlePostResponseJson(json);
            // Passing true marks this as the API path, while PostResultHandler passes false for
            // the form path.
            task.serverResponseHandle(true);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
        task.postByApi();
    }

}
