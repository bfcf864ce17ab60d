/*
 * Handles the HTTP response for one year's gift page. It shows progress while loading and passes
 * the body to GiftPageParseTask on the thread-pool executor. On failure it stops progress, shows
 * an error and drops the page from the pending pages of both gift lists. The document field is
 * filled by the parse task and read here to build the error text.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

import org.apache.http.Header;
import org.jsoup.nodes.Document;

public class GiftPageHandler extends AsyncHttpResponseHandler {
    final ProfileActivity activity;
    final int             page;
    final int             year;
    public Document       document;

    public GiftPageHandler(ProfileActivity activity, int page, int year) {
        this.activity = activity;
        this.page = page;
        this.year = year;
    }

    @Override
    public void onStart() {
        this.activity.startProgress(this.page == 1);
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        new GiftPageParseTask(this, responseBody).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        this.activity.stopProgress();
        Toast.makeText(this.activity, DatTopicUtils.getErrorText(this.activity, this.document), Toast.LENGTH_SHORT)
                .show();
        try {
            // Both removals share one try block, so an exception from the first skips the second;
            // the exception is printed and ignored.
            ProfileActivity.getGiftsReceivedListView(this.activity).getPendingPages().remove(this.page - 1);
            ProfileActivity.getGiftsSentListView(this.activity).getPendingPages().remove(this.page - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        this.activity.startProgress(this.page == 1);
        // Percent loaded, for example 512 of 2048 bytes gives 51200 / 2048 = 25.
        final int progress = (int) ((bytesWritten * 100) / totalSize);
        this.activity.getProgressBar().setProgress(progress);
    }
}
