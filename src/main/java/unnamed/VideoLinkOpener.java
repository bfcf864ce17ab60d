/*
 * Tries to open a fixed video link with an ACTION_VIEW intent. If no installed activity can handle
 * it, the same link is passed to DatStringUtils.copyMe instead, with a string resource as the
 * title.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.DatStringUtils;

public class VideoLinkOpener implements Runnable {

    final MainActivity activity;

    public VideoLinkOpener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.youtube.com/watch?v=TvNEZ4WWQIk"));

        // startActivity throws ActivityNotFoundException when nothing resolves the intent, and
        // that is the only failure caught here.
        try {
            activity.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            DatStringUtils.copyMe(activity.getActivity(),
                    null,
                    activity.getString(R.string.youtube_guide_link),
                    null, "https://www.youtube.com/watch?v=TvNEZ4WWQIk");
        }
    }
}
