package unnamed;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.GoogleSearchActivity;

import org.apache.http.Header;

public class PublicIpHandler extends AsyncHttpResponseHandler {
    final GoogleSearchActivity activity;
    final Runnable onDone;


    public PublicIpHandler(GoogleSearchActivity activity, Runnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, byte[] response) {
        // The body is stored without trimming or checking, so any trailing newline is kept.
        GoogleSearchActivity.setUserIp(new String(response));
        Log.w("PubIP", GoogleSearchActivity.getUserIp());

        onDone.run();
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        GoogleSearchActivity.setUserIp("127.0.0.1");

        onDone.run();
    }
}
