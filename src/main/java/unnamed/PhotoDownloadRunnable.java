/*
 * Downloads the photo at one index of a HitBagTask's photo list. It picks a per-topic folder or a
 * shared one, creating it if needed, and builds the file name from the URL's last path segment. It
 * then issues a GET through the sync HTTP client with PhotoDownloadHandler writing the body. A
 * file that exists and is non-empty is not fetched again. Any exception is printed and that photo
 * skipped.
 */
package unnamed;

import android.net.Uri;

import java.io.File;

import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.tasks.HitBagTask;
import net.seltera.dathkg_reborn.tasks.HitBagTask.PhotoDownloadInfo;

import org.apache.http.Header;

public class PhotoDownloadRunnable implements Runnable {

	final HitBagTask task;
	final int index;
	final Header[] headers;

	public PhotoDownloadRunnable(final HitBagTask task, final int index, final Header[] headers) {
		this.task = task;
		this.index = index;
		this.headers = headers;
	}

	@Override
	public void run() {
		try {
			final PhotoDownloadInfo url = HitBagTask.photosOf(this.task).get(this.index);
			final String folderPath;
			if (HitBagTask.isDifferentFolder(this.task)) {
				folderPath = this.task.getFolderPath(url.topicId);
			} else {
				folderPath = this.task.getFolderPath();
			}
			final File folder = new File(folderPath);
			if (!folder.exists()) {
				//noinspection ResultOfMethodCallIgnored
				folder.mkdirs();
			}
			// The extension check is case-sensitive, so "photo.JPG" becomes "photo.JPG.jpg".
			String fileName = Uri.parse(url.url).getLastPathSegment();
			if (!(fileName.endsWith(".jpeg")
					|| fileName.endsWith(".jpg")
					|| fileName.endsWith(".png")
					|| fileName.endsWith(".gif"))
					) {
				fileName += ".jpg";
			}
			final File file;
			if (HitBagTask.isDifferentFolder(this.task)) {
				// The per-topic folder needs no topic id, so post 3 image 0 of "a.png" gives
				// "3-0-a.png". The shared folder prefixes it, as in topic 12: "12-3-0-a.png".
				file = new File(folder, String.format("%d-%d-%s", url.postNumber, url.imageIndex, fileName));
			} else {
				file = new File(folder, String.format("%d-%d-%d-%s", url.topicId, url.postNumber, url.imageIndex, fileName));
			}
			// Skip files that were already downloaded completely
			if (!file.exists() || file.length() == 0) {
				// The request sends the stored headers and no params.
				MainActivity.getSyncHTTPClient(HitBagTask.contextOf(this.task))
						.get(HitBagTask.contextOf(this.task), url.url, this.headers, null,
								new PhotoDownloadHandler(this, file));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}


}
