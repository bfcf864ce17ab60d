/*
 * Downloads the inline images of a forum topic, or of a given list of links, in the background
 * while updating an ongoing notification. A topic task first loads the replies page by page or in
 * one API call. It then scans each post's HTML for img tags and collects PhotoDownloadInfo
 * entries; a link-list task builds that list in its constructor. downloadPhotos hands each list
 * index to a PhotoDownloadRunnable on a 16-thread pool. Each task registers in the static
 * runningTasks map under a key that is also its notification ID, so CancelHitBagReceiver can find
 * it; showFinish posts the final notification and calls cleanUp.
 */
package net.seltera.dathkg_reborn.tasks;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.DatTopicUtils;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.HitBagHtmlHandler;
import unnamed.HitBagJsonHandler;
import unnamed.PhotoDownloadRunnable;

public class HitBagTask extends AsyncTask<Void, Object, Void> {
	/**
	 * Stage tag sent as the first progress value; onProgressUpdate picks the notification text
	 * from it, and DOWNLOADING_PHOTOS falls through to the generic loaded text.
	 */
	public static enum HitBagStatus {
		LOAD_FAIL_DELAY, LOADING_POST, PROCESSING, DOWNLOADING_PHOTOS
	}

	/**
	 * One image to fetch: topicId holds the topic id for topic tasks but the folderId for
	 * link-list tasks, while postNumber and imageIndex place the image within its post.
	 */
	public static class PhotoDownloadInfo {
		public final String url;
		public final int topicId, postNumber, imageIndex;

		public PhotoDownloadInfo(String url, int topicId, int postNumber,
				int imageIndex) {
			this.url = url;
			this.topicId = topicId;
			this.postNumber = postNumber;
			this.imageIndex = imageIndex;
		}

		/**
		 * Equality rests on url alone, compared ignoring case, so photos.contains() in
		 * fetchReplies drops a repeated image even when it comes from another post; a String
		 * matching url ignoring case also counts as equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (o == null) {
				return false;
			} else if (o instanceof String
					&& ((String) o).equalsIgnoreCase(url)) {
				return true;
			} else if (o instanceof PhotoDownloadInfo) {
				final PhotoDownloadInfo i = (PhotoDownloadInfo) o;
				if (i.url == null) {
					return false;
				} else if (i.url.equalsIgnoreCase(url)) {
					return true;
				}
			}

			return false;
		}
	}

	public static class CancelHitBagReceiver extends BroadcastReceiver {
		/**
		 * A null intent cancels every running task and its notification and empties the map.
		 * Otherwise the cancel_hitbag_id extra, 0 if absent, is looked up as a runningTasks key
		 * and only that task is cancelled.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				final NotificationManager n = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				for (final Map.Entry<Integer, HitBagTask> task : runningTasks
						.entrySet()) {
					n.cancel(task.getKey());
					task.getValue().cancel(true);
				}
				runningTasks.clear();
			} else {
				final int topicId = intent.getIntExtra("cancel_hitbag_id", 0);
				final HitBagTask task = runningTasks.get(topicId);
				if (task != null) {
					task.cancel(true);
				}
			}
		}
	}

	/**
	 * Multiplier that turns a topic id into the task's map key, notification ID and PendingIntent
	 * request code: topic 12345 gives 123450.
	 */
	public final static int TOPIC_ID_AMP = 10;
	/**
	 * Shared by every task and touched from the receiver and from task callbacks, so it is a
	 * concurrent map. Entries are removed in cleanUp().
	 */
	static final Map<Integer, HitBagTask> runningTasks = new ConcurrentHashMap<>();

	public static long getFailDelay() {
		return failDelay;
	}

	/**
	 * Both delays are static and in milliseconds, so all tasks share the values last loaded by a
	 * topic-task constructor; link-list tasks leave them unchanged.
	 */
	private static long postDelay = 1000;
	private static long failDelay = 5000;
	private int downloadedCount;
	private int processedCount;
	private final List<PhotoDownloadInfo> photos = new ArrayList<>();
	private final NotificationManager notificationManager;
	private final NotificationCompat.Builder notificationBuilder;
	private final String referer;
	private HKGTopic topic;
	private Context context;
	private List<String> urls;
	private int folderId;
	private final boolean differentFolder;

	public static Context contextOf(HitBagTask task) {
		return task.context;
	}

	public static List<PhotoDownloadInfo> photosOf(HitBagTask task) {
		return task.photos;
	}

	public static List<String> urlsOf(HitBagTask task) {
		return task.urls;
	}

	public static boolean isDifferentFolder(HitBagTask task) {
		return task.differentFolder;
	}

	public static int getProcessedCount(HitBagTask task) {
		return task.processedCount;
	}

	public static void incrementProcessed(HitBagTask task) {
		task.processedCount++;
	}

	public static void incrementDownloaded(HitBagTask task) {
		task.downloadedCount++;
	}

	/**
	 * Lets code holding a task call the protected publishProgress; values must follow the layout
	 * onProgressUpdate reads.
	 */
	public static void publishStatus(HitBagTask task, Object... values) {
		task.publishProgress(values);
	}

	/**
	 * Topic task: builds the ongoing notification with a Cancel action carrying the task key,
	 * registers the task, and loads both delays from preferences given in seconds (1.5 becomes
	 * 1500 ms).
	 */
	public HitBagTask(Context context, HKGTopic topic, String referer) {
		this.context = context;
		this.topic = topic;
		this.referer = referer;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this.context)
				.setColor(
						this.context.getResources().getColor(
								R.color.notification_color))
				.setSmallIcon(R.drawable.ic_message).setContentTitle(
						String.format("%s - [%d] %s",
								this.context.getString(R.string.hitbag_title),
								topic.getId(), topic.getTitle()));
		notificationBuilder.setOngoing(true);

		final Intent cancelIntent = new Intent(this.context,
				CancelHitBagReceiver.class);
		// The same key goes in the extra, the request code, runningTasks and the notification ID;
		// FLAG_UPDATE_CURRENT refreshes the extra of an existing PendingIntent with that code.
		cancelIntent.putExtra("cancel_hitbag_id", topic.getId()
				* TOPIC_ID_AMP);
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(
				this.context, topic.getId() * TOPIC_ID_AMP, cancelIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.addAction(R.drawable.ic_cancel,
				this.context.getString(R.string.cancel), pendingIntent);

		differentFolder = MainActivity.getSP(this.context).getBoolean(
				"hitbag_different_folder", true);

		notificationBuilder.setContentIntent(getAlbumIntent());

		runningTasks.put(topic.getId() * TOPIC_ID_AMP, this);

		postDelay = (long) (MainActivity.getSP(context).getFloat(
				"hitbag_load_post_delay", 1.0f) * 1000f);

		failDelay = (long) (MainActivity.getSP(context).getFloat(
				"hitbag_load_post_fail_delay", 10.0f) * 1000f);
	}

	/**
	 * Link-list task: filenames must be at least as long as urls, since each name is parsed by
	 * getPnAndSeq into the post number and image index of the link at the same position; folderId
	 * fills the topicId slot.
	 */
	public HitBagTask(Context context, List<String> urls,
			List<String> filenames, int folderId, String referer) {
		this.context = context;
		this.referer = referer;

		for (int i = 0; i < urls.size(); i++) {
			final int[] pnSeq = DatStringUtils.getPnAndSeq(filenames.get(i));
			photos.add(new PhotoDownloadInfo(urls.get(i), folderId, pnSeq[0],
					pnSeq[1]));
		}

		this.urls = urls;
		this.folderId = folderId;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(this.context)
				.setColor(
						this.context.getResources().getColor(
								R.color.notification_color))
				.setSmallIcon(R.drawable.ic_message).setContentTitle(
						String.format("%s - %s (%d)",
								this.context.getString(R.string.hitbag_title),
								MessageFormat.format(this.context
										.getString(R.string.hitbag_create_loaded_links),
										urls.size()), folderId));
		notificationBuilder.setOngoing(true);

		final Intent cancelIntent = new Intent(this.context,
				CancelHitBagReceiver.class);
		// Two tasks with equal link lists get the same key, and the later put replaces the earlier
		// in runningTasks.
		cancelIntent.putExtra("cancel_hitbag_id", urls.hashCode());
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(
				this.context, urls.hashCode(), cancelIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.addAction(R.drawable.ic_cancel,
				this.context.getString(R.string.cancel), pendingIntent);

		differentFolder = MainActivity.getSP(this.context).getBoolean(
				"hitbag_different_folder", true);

		notificationBuilder.setContentIntent(getAlbumIntent());

		runningTasks.put(urls.hashCode(), this);
	}

	public static Map<Integer, HitBagTask> getHitBagTasks() {
		return runningTasks;
	}

	public HKGTopic getTopic() {
		return topic;
	}

	// Show album
	public PendingIntent getAlbumIntent() {
		final Intent intent1 = new Intent();

		intent1.setAction(android.content.Intent.ACTION_VIEW);
		String folderPath = null;
		// Link-list tasks use folderId for the subfolder, topic tasks the topic id. This needs
		// differentFolder set first, so the constructors assign that field before calling
		// getAlbumIntent().
		if (differentFolder) {
			folderPath = getFolderPath(urls != null ? folderId : topic.getId());
		} else {
			folderPath = getFolderPath();
		}
		final File dir = new File(folderPath);
		final Uri selectedUri = Uri.fromFile(dir);
		intent1.setDataAndType(selectedUri, "image/*");
		return PendingIntent.getActivity(context,
				urls != null ? urls.hashCode() : topic.getId() * TOPIC_ID_AMP,
				intent1, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public String getFolderPath() {
		return new MiscUtils.FilePath(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).join(context.getString(R.string.app_name))
				.join("hitbag").getPath();
	}

	public String getFolderPath(int topicId) {
		return new MiscUtils.FilePath(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).join(context.getString(R.string.app_name))
				.join("hitbag").join(String.valueOf(topicId)).getPath();
	}

	/**
	 * Loads one page of replies (pageNumber is zero-based, so the URL page is one more) with a
	 * HitBagHtmlHandler that receives this task, the progress fraction and count. A count of 0
	 * returns at once, and only a count of 3, the value fetchReplies passes, adds the postDelay
	 * pause; an interrupt during that pause ends the task as cancelled.
	 */
	private void requestPage(final int pageNumber, final int count) {
		if (count == 0) {
			return;
		}

		final double percent = (double) pageNumber
				/ DatTopicUtils.getPagesCount(topic.getReplyCount());
		final String postPageURL = new DatURLBuilder(
				DatURL.VIEW_TOPIC_POS).setTopicID(topic.getId())
				.setPage(pageNumber + 1).setAuthorOnly(false).getURL();
		MainActivity.getSyncHTTPClient(context).get(postPageURL,
				new HitBagHtmlHandler(this, percent, pageNumber, count));

		if (count == 3) {
			try {
				Thread.sleep(postDelay);
			} catch (final InterruptedException e) {
				showFinish(true);
			}
		}
	}

	public static void requestPage(HitBagTask task, int pageNumber, int count) {
		task.requestPage(pageNumber, count);
	}

	/**
	 * Progress is out of 10000: page loading covers 0 to 4500 and processing covers 4500 to 5000.
	 */
	private void fetchReplies() {
		int postDetectedPage = 0;
		publishProgress(HitBagStatus.LOADING_POST, 0, postDetectedPage,
				DatTopicUtils.getPagesCount(topic.getReplyCount()));
		if (!MainActivity.getSP(context)
				.getBoolean("prefer_hkgolden_api", true)) {
			for (int i = 0; i < DatTopicUtils.getPagesCount(topic
					.getReplyCount()); i++) {
				if (isCancelled()) {
					showFinish(true);
					return;
				}
				final int postId = i * HKGPost.POSTS_PER_PAGE + 1;
				if (topic.getReplies().containsKey(postId)) {
					continue;
				}

				final double percent = (double) i
						/ DatTopicUtils.getPagesCount(topic.getReplyCount());
				// Page 2 of 10 gives a fraction of 0.2 and reports (int)(0.2 * 4500) = 900.
				publishProgress(HitBagStatus.LOADING_POST,
						(int) (percent * 4500), i,
						DatTopicUtils.getPagesCount(topic.getReplyCount()));
				requestPage(i, 3);
			}
		} else {
			// One request asks for up to 10000 posts starting at 0; the query string is moved into
			// POST parameters and stripped from the URL.
			final String apiGetUrl = new DatURLBuilder(
					DatURL.VIEW_TOPIC_POS).setTopicID(topic.getId())
					.setStartAndLimit(0, 10000)
					.fakeUserIDAsHKGoldenApiKey(context).getApiURL();
			final RequestParams params = DatTopicUtils
					.postParamsFromGetParams(apiGetUrl);
			final String apiPostUrl = DatTopicUtils.removeQueryParams(apiGetUrl);
			MainActivity.getSyncHTTPClient(context).post(apiPostUrl, params,
					new HitBagJsonHandler(this));
		}

		// The processing below reads topic.getReplies() straight after the requests, so the
		// handlers must have filled it by the time they return.
		if (!isCancelled()) {
			// After loading
			double step = (0.5d - 0.45d) / topic.getReplies().size();
			publishProgress(HitBagStatus.PROCESSING, (int) (0.45d * 10000), 0,
					DatTopicUtils.getPagesCount(topic.getReplyCount()));

			int count = 0;
			for (final Map.Entry<Integer, HKGPost> post : topic.getReplies()
					.entrySet()) {
				if (isCancelled()) {
					showFinish(true);
					return;
				}

				if (post.getValue() == null) {
					continue;
				}

				int imgCount = 0;
				final Elements imgs = post.getValue().getBaseDocument()
						.select("img");
				for (final Element imgElm : imgs) {
					if (!imgElm.hasAttr("src")) {
						continue;
					}

					// Only images whose alt starts with [img] in any case and whose src starts
					// with http are kept; imgCount counts just these.
					if (!imgElm.attr("alt").toLowerCase()
							.startsWith("[img]")) {
						continue;
					}

					if (!imgElm.attr("src").startsWith("http")) {
						continue;
					}

					final PhotoDownloadInfo photo = new PhotoDownloadInfo(
							imgElm.attr("src"), topic.getId(), post.getKey(),
							imgCount++);
					// contains goes through PhotoDownloadInfo.equals, so the first occurrence of a
					// url keeps its post number.
					if (!photos.contains(photo)) {
						photos.add(photo);
					}
				}
				if (count % 25 == 0) {
					publishProgress(HitBagStatus.PROCESSING,
							(int) ((0.45d + step * (count + 1)) * 10000), count,
							topic.getReplyCount());
				}

				count++;
			}

		} else {
			showFinish(true);
		}
	}

	public static void fetchRepliesOf(HitBagTask task) {
		task.fetchReplies();
	}

	/**
	 * Each runnable gets this task, a photos index and the shared Referer header. Cancellation is
	 * checked only while submitting; after shutdown, queued downloads still run.
	 */
	private void downloadPhotos() {
		final Header[] headers = new Header[] { new BasicHeader("Referer",
				referer) };

		final ExecutorService pool = Executors.newFixedThreadPool(16);

		for (int i = 0; i < photos.size(); i++) {
			if (isCancelled()) {
				pool.shutdownNow();
				showFinish(true);
				return;
			}
			pool.submit(new PhotoDownloadRunnable(this, i, headers));
		}
		try {
			pool.shutdown();
			// The wait is capped at one hour. An interrupt logs and stops the pool, dropping any
			// queued downloads.
			pool.awaitTermination(1, TimeUnit.HOURS);
		} catch (final InterruptedException e1) {
			e1.printStackTrace();
			pool.shutdownNow();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (urls == null) {
				fetchReplies();
			}
			downloadPhotos();

		} catch (final Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		showFinish(false);
		super.onPostExecute(result);
	}

	/**
	 * Both the topic key and the link-list key from urls.hashCode() are removed from
	 * runningTasks here. Context is dropped, so later showFinish calls skip the notification.
	 */
	public void cleanUp() {
		if (topic != null) {
			runningTasks.remove(topic.getId() * TOPIC_ID_AMP);
			topic = null;
		}
		if (urls != null) {
			runningTasks.remove(urls.hashCode());
		}

		photos.clear();
		context = null;
	}

	@Override
	protected void onCancelled() {
		showFinish(true);
		super.onCancelled();
	}

	/**
	 * Replaces the ongoing notification under the same ID with one titled canceled or finished,
	 * whose text is the downloaded count or, at zero, a plain message. getAlbumIntent must run
	 * before cleanUp, which nulls context and topic.
	 */
	public void showFinish(boolean cancelled) {
		if (context != null) {
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setColor(
							context.getResources().getColor(
									R.color.notification_color))
					.setSmallIcon(R.drawable.ic_message).setContentTitle(
							context.getString(R.string.hitbag_title));
			builder.setAutoCancel(MainActivity.getSP(context).getBoolean(
					"notification_auto_cancel", true));

			if (urls != null) {
				builder.setContentTitle(String
						.format("%s - %s (%d)",
								context.getString(cancelled ? R.string.hitbag_title_canceled
										: R.string.hitbag_title_finished),
								MessageFormat
										.format(context
												.getString(R.string.hitbag_create_loaded_links),
												urls.size()), folderId));
			} else if (topic != null) {
				builder.setContentTitle(String.format(
						"%s - [%d] %s",
						context.getString(cancelled ? R.string.hitbag_title_canceled
								: R.string.hitbag_title_finished),
						topic.getId(), topic.getTitle()));
			}

			if (cancelled) {
				builder.setContentText(downloadedCount == 0 ? context
						.getString(R.string.hitbag_download_canceled)
						: MessageFormat.format(
								context.getString(R.string.hitbag_total_dowloaded_photos),
									downloadedCount));
			} else {
				builder.setContentText(downloadedCount == 0 ? context
						.getString(R.string.hitbag_download_finished)
						: MessageFormat.format(
								context.getString(R.string.hitbag_total_dowloaded_photos),
									downloadedCount));
			}

			builder.setContentIntent(getAlbumIntent());
			if (urls != null) {
				notificationManager.notify(urls.hashCode(), builder.build());
			} else if (topic != null) {
				notificationManager.notify(topic.getId() * TOPIC_ID_AMP,
						builder.build());
			}
		}

		cleanUp();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (context == null) {
			return;
		}
		if (values[0] == HitBagStatus.LOAD_FAIL_DELAY) {
			notificationBuilder.setContentText(MessageFormat.format(context.getString(R.string.hitbag_fail_delay), failDelay / 1000));
			notificationBuilder.setProgress(10000, 0, true);
			notificationManager.notify(topic.getId() * TOPIC_ID_AMP,
					notificationBuilder.build());
		} else {
			if (values[0] == HitBagStatus.LOADING_POST) {
				notificationBuilder.setContentText(MessageFormat.format(
						context.getString(R.string.hitbag_loading_page),
						(Integer) values[2] + 1, values[3]));
			} else if (values[0] == HitBagStatus.PROCESSING) {
				notificationBuilder.setContentText(MessageFormat.format(
						context.getString(R.string.hitbag_processing_page),
						(Integer) values[2] + 1, values[3]));
			} else {
				notificationBuilder.setContentText(MessageFormat.format(
						context.getString(R.string.hitbag_loaded),
						(Integer) values[2] + 1, values[3]));
			}

			notificationBuilder
					.setProgress(10000, (Integer) values[1], false);

			if (urls != null) {
				notificationManager.notify(urls.hashCode(),
						notificationBuilder.build());
			} else {
				notificationManager.notify(topic.getId() * TOPIC_ID_AMP,
						notificationBuilder.build());
			}
		}
	}
}
