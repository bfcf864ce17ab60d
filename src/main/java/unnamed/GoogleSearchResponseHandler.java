/*
 * Handles one HTTP search request: sets its headers before sending, shows download progress, and
 * hands a successful body to GoogleSearchParseTask on the thread pool. startIndex, page and
 * fragment are kept for that task, which compares startIndex with the result count and requests
 * page + 1 when it needs more. onFailure serves both network errors and the parse task's own
 * failure call.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class GoogleSearchResponseHandler extends AsyncHttpResponseHandler {
    final GoogleSearchActivity activity;
    final int startIndex;
    final Fragment fragment;
    final int page;


    public GoogleSearchResponseHandler(GoogleSearchActivity activity,
                                       int startIndex, Fragment fragment, int page) {
        this.activity = activity;
        this.startIndex = startIndex;
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onStart() {
        // Headers are set before super.onStart(). The Referer is built from DatURL.BASE with a
        // server number drawn by randInt(1, 15), so it can differ between requests.
        setRequestHeaders(new Header[]{
                new BasicHeader("Content-Type",
                        "application/json; charset=utf-8"),
                new BasicHeader(
                        "Referer",
                        new DatURLBuilder(DatURL.BASE)
                                .setHKGServer(
                                        DatURLBuilder.randInt(1,
                                                15))
                                .getURL())});

        super.onStart();
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, final byte[] responseBytes) {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets parses from several responses run in
        // parallel instead of queueing on AsyncTask's serial executor.
        new GoogleSearchParseTask(this, responseBytes).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        String err = activity.getString(R.string.internet_error);
        // An empty list gets a placeholder topic with id -1 carrying the error text, so the
        // message stays on screen. A list that already has topics keeps them and shows a toast.
        if (GoogleSearchActivity.getTopicListAdapter(activity)
                .getTopics().isEmpty()) {
            GoogleSearchActivity.getTopicListAdapter(activity)
                    .add(new HKGTopic(-1, err,
                            new HKGMember(0, ""), null, -1, null, false));
        } else {
            Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
        }
        activity.laySwipe.setRefreshing(false);
        activity.progressBar.setVisibility(View.GONE);

        GoogleSearchActivity.getTopicListFragment(activity).onFail();
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // Multiplying before dividing keeps precision in long arithmetic: 512 of 2048 bytes gives
        // 25.
        int percent = (int) (100 * bytesWritten / totalSize);

        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(percent);
    }
}
