/*
 * Second step of posting through the web form. The fetched page is parsed, the task builds the
 * form parameters from it, POSTING is published, and the form is submitted with the synchronous
 * client. PostResultHandler handles that submission and reaches the task through this handler's
 * task field. If the page fetch fails, control goes back to task.postByDoc().
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.tasks.PostingTask;
import net.seltera.dathkg_reborn.tasks.PostingTask.PostingStatus;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PostFormResponseHandler extends AsyncHttpResponseHandler {

    final PostingTask task;

    public PostFormResponseHandler(PostingTask postingTask) {
        task = postingTask;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        final Document doc = Jsoup.parse(new String(responseBody));
        // The parameters are read from the page just fetched, so the page must be parsed before
        // the request is built.
        final RequestParams params = task.getFormParams(doc);
        PostingTask.publishStatuses(task, new PostingStatus[]{PostingStatus.POSTING});
        // The request handle is stored in task.rh so the task keeps a reference to the submission
        // that is in flight.
        task.rh = MainActivity.getSyncHTTPClient(task.context).post(task.context, task.getFormPostUrl(), params, new PostResultHandler(this));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        task.postByDoc();
    }

}
