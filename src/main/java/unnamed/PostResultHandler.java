/*
 * Handles the server's reply to the submitted post form. It reaches the posting task through the
 * PostFormResponseHandler that created it.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

class PostResultHandler extends AsyncHttpResponseHandler {
    final PostFormResponseHandler formHandler;

    PostResultHandler(PostFormResponseHandler postFormResponseHandler) {
        formHandler = postFormResponseHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        final Document replyResponse = Jsoup.parse(new String(responseBody));
        // The reply page goes to handlePostResponseDoc before serverResponseHandle is called.
        formHandler.task.handlePostResponseDoc(replyResponse);
        // Passing false marks the form/document path, while the API handler passes true.
        formHandler.task.serverResponseHandle(false);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // A failed submission sends control back to postByDoc().
        formHandler.task.postByDoc();
    }
}
