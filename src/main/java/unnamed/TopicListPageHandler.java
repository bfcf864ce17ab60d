/*
 * Handles the HTTP response for one page of the list shown in the red-hot list view. Progress is
 * shown while loading and the body goes to RedHotParseTask on a thread pool. On failure an error
 * is shown, the page is removed from the list's pending pages and progress stops.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

import org.apache.http.Header;
import org.jsoup.nodes.Document;

public class TopicListPageHandler extends AsyncHttpResponseHandler {
    final ProfileActivity activity;
    final int             page;
    public Document       document;

    public TopicListPageHandler(ProfileActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onStart() {
        this.activity.startProgress(this.page == 1);
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        new RedHotParseTask(this, responseBody).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // document stays null unless RedHotParseTask has run for this handler.
        Toast.makeText(this.activity, DatTopicUtils.getErrorText(this.activity, this.document), Toast.LENGTH_SHORT)
                .show();
        try {
            ProfileActivity.getRedHotListView(this.activity).getPendingPages().remove(this.page - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress is stopped last, after the pending-page removal, even when that removal throws.
        this.activity.stopProgress();
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        this.activity.startProgress(this.page == 1);
        final int progress = (int) ((bytesWritten * 100) / totalSize);
        // Percent loaded, for example 750 of 1000 bytes gives 75.
        this.activity.getProgressBar().setProgress(progress);
    }
}
