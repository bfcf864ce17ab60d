/*
 * Handles a tap on the topic screen's rating control: when the topic has no rating yet, it shows a
 * hint toast and starts a rating through RateTopicCallback.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.callbacks.RateTopicCallback;

public class ViewTopicRateClickListener implements View.OnClickListener {
    final ViewTopicActivity activity;

    public ViewTopicRateClickListener(ViewTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If a rating is already present, the tap does nothing.
        if (ViewTopicActivity.accessRating(activity) == null) {
            Toast.makeText(activity, R.string.rate_this_topic_toast,
                    Toast.LENGTH_SHORT).show();
            RateTopicCallback rateTopicCallback;
            try {
                // If building the callback throws UnsupportedEncodingException, the error is only
                // logged and no rating is sent, although the toast has already been shown.
                rateTopicCallback = new RateTopicCallback(activity, ViewTopicActivity.accessTopic(activity));
                rateTopicCallback.rate(true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
