/*
 * Fetches a YouTube video's data in the background and exposes the title and counts as public
 * fields for a subclass to read. doInBackground builds the data URL from the first video id it is
 * given and performs a GET through MainActivity's sync client, with the topic URL as Referer. The
 * response goes to a YouTubeDataResponseHandler that is given this task, and subclasses supply
 * onPostExecute, which AsyncTask runs on the UI thread.
 */
package net.seltera.dathkg_reborn.activities;

import android.os.AsyncTask;

import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import unnamed.YouTubeDataResponseHandler;

public abstract class ViewTopicActivity$YouTubeVideoData extends AsyncTask<String, Void, Void> {
  public String title;
  public int    dislikeCount;
  public int    likeCount;
  public int    viewCount;
  final ViewTopicActivity activity2;

  public ViewTopicActivity$YouTubeVideoData(ViewTopicActivity activity) {
    activity2 = activity;
  }

  @Override
  protected Void doInBackground(String... youTubeVideoId) {
    String url = new DatURLBuilder(DatURL.YOUTUBE_DATA).setOtherID(youTubeVideoId[0]).setApiKey("YOUR_YOUTUBE_API_KEY").getURL();
    // Accept-Encoding identity asks the server for an uncompressed body.
    Header[] headers = new Header[] { new BasicHeader("Referer", this.activity2.getURL()), new BasicHeader("Accept-Encoding", "identity") };
    MainActivity.getSyncHTTPClient(activity2).get(activity2, url, headers, null, new YouTubeDataResponseHandler(this));
    return null;
  }

  @Override
  public abstract void onPostExecute(Void result);
}
