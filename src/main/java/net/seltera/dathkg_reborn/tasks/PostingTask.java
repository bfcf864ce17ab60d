/*
 * Base for background posting jobs that submit either through an API request or by loading a web
 * form and posting it back, showing each stage in an ongoing notification. doInBackground picks
 * the path with shouldPostByApi, and subclasses supply URLs, parameters, response parsing and the
 * final notification through showFinish. Response handlers call serverResponseHandle, which may
 * wait and repost, or start a re-login and block on the task's lock until a login callback wakes
 * it. The static postingTasks map, keyed by getHashCode, is how the notification cancel and retry
 * receivers find a task.
 */
package net.seltera.dathkg_reborn.tasks;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.ProfileActivity;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.data.HKGTopic;

import org.jsoup.nodes.Document;

import unnamed.PostApiResponseHandler;
import unnamed.PostFormResponseHandler;
import unnamed.PostingFailNotifier;
import unnamed.PostingWakeRunnable;

public abstract class PostingTask extends AsyncTask<Void, PostingTask.PostingStatus, Void> {
	/**
	 * Delays in milliseconds: POST_LATER_TIME before reposting after a "#33" response,
	 * LOGIN_WAIT_TIME after a re-login wakes the task.
	 */
	public static final long										POST_LATER_TIME		= 15000;
	public static final long										LOGIN_WAIT_TIME		= 1000;
	/**
	 * With 1, each post method sends its request once; a further call without lowering failCount
	 * ends with a null response.
	 */
	public static final int											MAX_FAIL			= 1;
	/**
	 * Shared by all tasks and keyed by getHashCode; written by subclass constructors and read by
	 * the receivers.
	 */
	protected static final Map<Integer, PostingTask>				postingTasks		= new HashMap<Integer, PostingTask>();

	public Context													context;
	public NotificationManager										mNotifyManager;
	protected NotificationCompat.Builder							onGoingBuilder;
	public RequestHandle											rh;
	/**
	 * Monitor the background thread waits on during re-login; outside callbacks reach it through
	 * getLock.
	 */
	private final Object											lock				= new Object();
	public int														failCount			= 0;

	protected String												escapedMessage;
	protected String												message;
	/**
	 * Text a subclass extracts from the reply; null means no usable response.
	 */
	protected String												postingServerResponse;

	protected Handler												nextSegmentHandler	= new Handler();
	/**
	 * When set, forceCancel shows a retry notification instead of cancelling the task.
	 */
	protected Runnable												nextSegmentRunnable;
	public PostingTask												nextSegmentTask;

	protected abstract int getHashCode();

	protected abstract String getFormUrl();

	protected abstract String getApiUrl();

	protected abstract void showFinish(boolean showRetryButton);

	protected abstract boolean shouldPostByApi();

	protected abstract RequestParams getApiPostParams();

	public abstract String getFormPostUrl();

	public abstract RequestParams getFormParams(Document doc);

	public abstract void handlePostResponseJson(JsonObject postJson);

	public abstract void handlePostResponseDoc(Document doc);

	@Override
	public abstract PostingTask clone();

	public void postByApi() {
		// Post-increment counts attempts: the first call sees 0 and proceeds, leaving 1; the next
		// sees 1 >= 1 and stops with a null response.
		if (failCount++ >= MAX_FAIL) {
			postingServerResponse = null;

			return;
		}
		final String url = getApiUrl();
		final RequestParams params = getApiPostParams();

		publishProgress(PostingStatus.POSTING);

		// The handle is kept so onCancelled can abort the request.
		rh = new HKGProxyRequest(url, true, params).handle(context, false, new PostApiResponseHandler(this));
	}

	public void postByDoc() {
		if (failCount++ >= MAX_FAIL) {
			postingServerResponse = null;

			return;
		}
		publishProgress(PostingStatus.LOADING_PARAMS);
		// PostFormResponseHandler receives the loaded form page; the handle is kept for
		// cancelling.
		rh = MainActivity.getSyncHTTPClient(context).get(getFormUrl(), new PostFormResponseHandler(this));
	}

	/**
	 * Returns true when a retry or re-login branch took the response, false when it is taken as
	 * final. It runs on the calling thread and may block it with sleeps and a wait.
	 */
	public boolean serverResponseHandle(boolean api) {
		boolean shouldCancel = true;
		Log.w("NTSM", postingServerResponse);
		Log.w("SMH-api", String.valueOf(api));

		// On the API path a reply containing "key" publishes UNKNOWN_ERROR, which shows the retry
		// notification, then after one second posts by API again, still counted by failCount.
		if (api && postingServerResponse.contains("key")) {
			publishProgress(PostingStatus.UNKNOWN_ERROR);
			try {
				Thread.sleep(1000);
				postByApi();
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		else if (postingServerResponse.contains("#33")) {
			publishProgress(PostingStatus.ERROR_POST_LATER);
			try {
				Thread.sleep(POST_LATER_TIME);
				failCount--;
				if (api) {
					postByApi();
				}
				else {
					postByDoc();
				}
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		else if (!api && postingServerResponse.contains("登入")) {
			publishProgress(PostingStatus.LOGGING_IN);
			LoginActivity.registerSuccessCallback(new PostingFailNotifier(this));
			LoginActivity.registerReloginFailCallback(new PostingWakeRunnable(this));
			LoginActivity.reLogin();
			try {
				// Wait until one of the login callbacks wakes this task up
				synchronized (lock) {
					lock.wait();
				}
				Thread.sleep(LOGIN_WAIT_TIME);
				postByDoc();
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
		else {
			shouldCancel = false;
		}

		return shouldCancel;
	}

	protected void forceCancel() {
		// A task with a pending next segment gets a retry notification instead of being cancelled.
		if (nextSegmentRunnable != null) {
			showFinish(true);
		}
		else {
			this.cancel(true);
		}
	}

	@Override
	protected void onCancelled() {
		// Aborts any request still in flight, then replaces the ongoing notification with a retry
		// one.
		super.onCancelled();
		if (rh != null) {
			rh.cancel(true);
		}

		showFinish(true);
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (shouldPostByApi()) {
			postByApi();
		}
		else {
			postByDoc();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(PostingStatus... values) {
		super.onProgressUpdate(values);
		// Stages map to a three-step bar: loading params 1 of 3, posting 2 of 3, waiting and
		// logging in indeterminate. UNKNOWN_ERROR falls to the else branch, which shows the retry
		// notification and skips the ongoing update.
		if (values[0] == PostingStatus.LOADING_PARAMS) {
			onGoingBuilder.setContentText(context.getString(R.string.posting_loading_params));
			onGoingBuilder.setProgress(3, 1, false);
		}
		else if (values[0] == PostingStatus.POSTING) {
			onGoingBuilder.setContentText(context.getString(R.string.posting_posting));
			onGoingBuilder.setProgress(3, 2, false);
		}
		else if (values[0] == PostingStatus.ERROR_POST_LATER) {
			onGoingBuilder.setContentText(context.getString(R.string.please_wait_before_post));
			onGoingBuilder.setProgress(3, 2, true);
		}
		else if (values[0] == PostingStatus.LOGGING_IN) {
			onGoingBuilder.setContentText(context.getString(R.string.relogining_hkgolden));
			onGoingBuilder.setProgress(3, 2, true);
		}
		else {
			showFinish(true);
			return;
		}
		// Same id as the final notification, so each stage updates it in place.
		mNotifyManager.notify(getHashCode(), onGoingBuilder.build());
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs after doInBackground returns; passing false leaves the subclass to judge the result
		// from postingServerResponse.
		showFinish(false);
		super.onPostExecute(result);
	}

	// Accessors used by the response handlers and login callbacks
	public static Object getLock(PostingTask task) {
		return task.lock;
	}

	public static void publishStatuses(PostingTask task, PostingStatus[] statuses) {
		// publishProgress is protected in AsyncTask, so handlers outside the class publish through
		// this.
		task.publishProgress(statuses);
	}

	protected PendingIntent getProfileIntent() {
		Intent intent = new Intent(context, ProfileActivity.class);
		intent.putExtra("member", SidebarProfileAdapter.getMember());
		intent.putExtra("target_page", 1);

		// getHashCode as request code with FLAG_CANCEL_CURRENT makes a newer intent for the same
		// task replace the earlier one.
		return PendingIntent.getActivity(context, getHashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	protected PendingIntent getViewTopicIntent(HKGTopic topic) {
		Intent intent = new Intent(context, ViewTopicActivity.class);
		intent.putExtra("topic", topic);

		return PendingIntent.getActivity(context, getHashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	protected PendingIntent getPMIntent(HKGMember member) {
		Intent intent = new Intent(context, ViewTopicActivity.class);
		// Opens the conversation as a private message topic built from the recipient, dated now.
		intent.putExtra("topic", new HKGPMTopic(member.getUid(), null, member, new Date()));

		return PendingIntent.getActivity(context, getHashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public void makeCancel(NotificationCompat.Builder builder) {
		Intent cancelIntent = new Intent(context, CancelPostingReceiver.class);
		cancelIntent.putExtra(CancelPostingReceiver.CANCEL_POSTING_TASK_ID, getHashCode());
		// Cancel and retry broadcasts share the request code but target different receiver
		// classes, so they remain separate PendingIntents; FLAG_UPDATE_CURRENT refreshes the task
		// id extra.
		PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, getHashCode(), cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.addAction(R.drawable.ic_cancel, context.getString(R.string.retry_cancel), cancelPendingIntent);
	}

	public void makeRetry(NotificationCompat.Builder builder) {
		Intent retryIntent = new Intent(context, RetryPostingReceiver.class);
		retryIntent.putExtra(RetryPostingReceiver.RETRY_POSTING_TASK_ID, getHashCode());
		PendingIntent retryPendingIntent = PendingIntent.getBroadcast(context, getHashCode(), retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.addAction(R.drawable.ic_retry, context.getString(R.string.retry), retryPendingIntent);
	}

	public enum PostingStatus {
		UNKNOWN_ERROR, LOADING_PARAMS, POSTING, LOGGING_IN, ERROR_POST_LATER;
	}

	public static class CancelPostingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent cancels every registered task and its notification, then empties the
			// map.
			if (intent == null) {
				final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
				for (final Entry<Integer, PostingTask> entry : PostingTask.postingTasks.entrySet()) {
					mNotifyManager.cancel(entry.getKey().intValue());
					entry.getValue().cancel(true);
				}

				PostingTask.postingTasks.clear();
			}
			else {
				// A missing extra reads as 0, which finds a task only if one is registered under
				// key 0.
				final int id = intent.getIntExtra(CANCEL_POSTING_TASK_ID, 0);
				final PostingTask pt = PostingTask.postingTasks.get(id);
				if (pt != null) {
					pt.forceCancel();
				}
			}
		}

		public static final String	CANCEL_POSTING_TASK_ID	= "cancel_posting_task_id";

	}

	public static class RetryPostingReceiver extends BroadcastReceiver {

		public static final String	RETRY_POSTING_TASK_ID	= "retry_posting_task_id";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
				for (final Entry<Integer, PostingTask> entry : PostingTask.postingTasks.entrySet()) {
					mNotifyManager.cancel(entry.getKey().intValue());
					entry.getValue().cancel(true);
				}

				PostingTask.postingTasks.clear();
			}
			else {
				final int id = intent.getIntExtra(RETRY_POSTING_TASK_ID, 0);
				PostingTask pt = PostingTask.postingTasks.get(id);
				if (pt != null) {
					// A clone is executed because an AsyncTask runs once; the thread pool lets it
					// run alongside other tasks.
					pt = pt.clone();
					pt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}

		}
	}
}
