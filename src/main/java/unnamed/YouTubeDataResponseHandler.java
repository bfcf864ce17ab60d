/*
 * Parses a JSON reply with an items array and copies the first item's title and its like, dislike
 * and comment counts into the shared video data object. A missing key or an empty array throws,
 * and the exception is printed and stops the copy at that point. Fields set before the throw keep
 * their new values. Failed requests are ignored.
 */
package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.seltera.dathkg_reborn.activities.ViewTopicActivity;

import org.apache.http.Header;

public class YouTubeDataResponseHandler extends AsyncHttpResponseHandler {

    final ViewTopicActivity.YouTubeVideoData videoData;

    public YouTubeDataResponseHandler(ViewTopicActivity.YouTubeVideoData data) {
        this.videoData = data;
    }

    @Override
    public void onSuccess(int responseCode, Header[] headers, byte[] resultBytes) {
        try {
            JsonParser parser = new JsonParser();
            // The bytes are decoded with the platform default charset.
            JsonObject object = (JsonObject) parser.parse(new String(resultBytes));
            JsonObject item0 = object.getAsJsonArray("items").get(0).getAsJsonObject();

            // The title is set first, so it is kept even if a later statistics read throws.
            videoData.title = item0.getAsJsonObject("snippet").get("title").getAsString();

            // getAsInt also parses numeric strings, but a missing key yields null here and throws.
            videoData.likeCount = item0.getAsJsonObject("statistics").get("likeCount").getAsInt();
            videoData.dislikeCount = item0.getAsJsonObject("statistics").get("dislikeCount").getAsInt();
            videoData.commentCount = item0.getAsJsonObject("statistics").get("commentCount").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(int responseCode, Header[] headers, byte[] resultBytes, Throwable error) {
    }
}
