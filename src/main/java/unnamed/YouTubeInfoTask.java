package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.text.MessageFormat;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

/**
 * Started when a YouTube link in a post is tapped: shows the video's title and its like, dislike and
 * comment counts, with a button that opens the video (offered for copying when no app can open it).
 */
public class YouTubeInfoTask extends ViewTopicActivity.YouTubeVideoData implements MaterialDialog.SingleButtonCallback {

    final ViewTopicActivity activity;
    final String            url;

    public YouTubeInfoTask(ViewTopicActivity activity, String videoId) {
        super(activity);
        this.activity = activity;
        this.url = new DatURLBuilder(DatURL.YOUTUBE_VIDEO).setOtherID(videoId).getURL();
    }

    @Override
    public void onPostExecute(Void result) {
        new MaterialDialog.Builder(activity).title(title)
                .content(MessageFormat.format(activity.getString(R.string.view_topic_video_counts), likeCount, dislikeCount, commentCount))
                .positiveText(R.string.view_topic_video_open).onPositive(this).show();
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (final ActivityNotFoundException e) {
            DatStringUtils.copyMe(activity, null, activity.getString(R.string.youtube_guide_link), null, url);
        }
    }
}
