/*
 * Finds every reply in the current topic that contains an image with the given src and redraws
 * those replies, except the post the image came from.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.data.HKGPost;

import org.jsoup.nodes.Element;

public class PostImageMatchTask extends AsyncTask<Void, Void, List<Integer>> {

    final ViewTopicActivity activity;
    final String imageSrc;
    final HKGPost post;

    public PostImageMatchTask(ViewTopicActivity activity, String imageSrc, HKGPost post) {
        this.activity = activity;
        this.imageSrc = imageSrc;
        this.post = post;
    }

    @Override
    protected List<Integer> doInBackground(Void... params) {
        return findMatchingPosts(params);
    }

    @Override
    protected void onPostExecute(List<Integer> integers) {
        notifyMatchingPosts(integers);
    }

    protected List<Integer> findMatchingPosts(Void... params) {
        List<Integer> selectPostIDs = new ArrayList<Integer>();
        // With no topic loaded the result is null, which notifyMatchingPosts treats as nothing to
        // do.
        if (ViewTopicActivity.getTopic2(activity) == null) {
            selectPostIDs = null;
        } else {
            for (Map.Entry<Integer, HKGPost> entry : ViewTopicActivity.getTopic2(activity).getReplies().entrySet()) {
                // Replies without a parsed base document are skipped.
                if (entry.getValue().getBaseDocument() != null) {
                    for (Element def : entry.getValue().getBaseDocument().select("img")) {
                        // The src must match exactly; break lists each reply at most once.
                        if (def.attr("src").equals(imageSrc)) {
                            selectPostIDs.add(entry.getKey());
                            break;
                        }
                    }
                }
            }
        }
        return selectPostIDs;
    }

    protected void notifyMatchingPosts(List<Integer> integers) {
        if (integers != null) {
            for (int n : integers) {
                // The source post is left out.
                if (n != post.getPostNumber()) {
                    activity.notifyPostView(n);
                }
            }
            super.onPostExecute(integers);
        }
    }
}
