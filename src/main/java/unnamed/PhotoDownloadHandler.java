/*
 * Writes one downloaded photo to its target file for a HitBagTask and publishes download progress.
 * The processed count rises for each successful response, even if the write later fails. The
 * downloaded count rises only once the bytes are written and the stream closed. HTTP failures
 * change neither count.
 */
package unnamed;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;

import net.seltera.dathkg_reborn.tasks.HitBagTask;
import net.seltera.dathkg_reborn.tasks.HitBagTask.HitBagStatus;

import org.apache.http.Header;

class PhotoDownloadHandler extends AsyncHttpResponseHandler {

	final PhotoDownloadRunnable downloadRunnable;
	final File file;

	PhotoDownloadHandler(final PhotoDownloadRunnable runnable, final File file) {
		this.downloadRunnable = runnable;
		this.file = file;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		if (this.downloadRunnable.task.isCancelled()) {
			return;
		}
		HitBagTask.incrementProcessed(this.downloadRunnable.task);
		double progress;
		// With URLs set, photos span the whole range. Otherwise they fill the upper half.
		if (HitBagTask.urlsOf(this.downloadRunnable.task) != null) {
			progress = (double) HitBagTask.getProcessedCount(this.downloadRunnable.task) / (double) HitBagTask.photosOf(this.downloadRunnable.task).size();
		} else {
			progress = ((double) HitBagTask.getProcessedCount(this.downloadRunnable.task) / (double) HitBagTask.photosOf(this.downloadRunnable.task).size()) * 0.5 + 0.5;
		}
		if (HitBagTask.urlsOf(this.downloadRunnable.task) != null) {
			// A lead of 0.8 of one photo's share is added. For 3 of 10, with URLs set: 0.3 + 0.08
			// = 0.38, reported as 3800. Without URLs: 0.65 + 0.04 = 0.69, reported as 6900.
			progress += (1 / (double) HitBagTask.photosOf(this.downloadRunnable.task).size()) * 0.8;
		} else {
			progress += (1 / (double) HitBagTask.photosOf(this.downloadRunnable.task).size()) * 0.5 * 0.8;
		}
		HitBagTask.publishStatus(this.downloadRunnable.task, new Object[]{HitBagStatus.DOWNLOADING_PHOTOS, (int) (progress * 10000), HitBagTask.getProcessedCount(this.downloadRunnable.task), HitBagTask.photosOf(this.downloadRunnable.task).size()});
		try {
			// The file is overwritten, and close runs even when write or flush throws.
			FileOutputStream fos = new FileOutputStream(this.file);
			try {
				fos.write(responseBody);
				fos.flush();
			} finally {
				fos.close();
			}
			// This is skipped when writing throws, so downloaded can be lower than processed.
			HitBagTask.incrementDownloaded(this.downloadRunnable.task);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
	}
}
