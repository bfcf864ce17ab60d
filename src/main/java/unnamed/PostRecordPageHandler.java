/*
 * Handles the HTTP response for one page of post records. Progress is shown while loading and the
 * body is parsed by PostRecordParseTask on a thread pool. On failure progress stops, an error
 * built from the parsed document is shown, and the page is removed from the topic list fragment's
 * pending pages.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

import org.apache.http.Header;
import org.jsoup.nodes.Document;

public class PostRecordPageHandler extends AsyncHttpResponseHandler {
    final ProfileActivity activity;
    final int             page;
    public Document       document;

    public PostRecordPageHandler(ProfileActivity activity, int page) {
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
        new PostRecordParseTask(this, responseBody).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        this.activity.stopProgress();
        // document stays null until a parse task has run for this handler.
        Toast.makeText(this.activity, DatTopicUtils.getErrorText(this.activity, this.document), Toast.LENGTH_SHORT)
                .show();
        try {
            // Any exception from the removal is printed and ignored.
            this.activity.getmTopicListFragment().getPendingPages().remove(this.page - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        this.activity.startProgress(this.page == 1);
        // Percent loaded, for example 300 of 1200 bytes gives 25.
        final int progress = (int) ((bytesWritten * 100) / totalSize);
        this.activity.getProgressBar().setProgress(progress);
    }
}
