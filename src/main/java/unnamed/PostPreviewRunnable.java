/*
 * Middle step of the new-topic chain, run when the banned-word check calls it: it previews the
 * request's title and body for the forum selected now, with NewTopicRunnable as the step to run
 * after the preview.
 */
package unnamed;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;

class PostPreviewRunnable implements Runnable {

    final BannedWordsCheckRunnable request;

    PostPreviewRunnable(BannedWordsCheckRunnable request) {
        this.request = request;
    }

    @Override
    public void run() {
        Runnable afterPreview = new NewTopicRunnable(this);

        DatTopicUtils.previewPost(
                request.activity,
                request.title,
                request.body,
                MainActivity.getForumSelectDrawerFragment(request.activity).getForum(),
                afterPreview);
    }
}
