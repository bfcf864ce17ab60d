/*
 * Handles the PM list page fetched by a PMCheckTask. The page is parsed into the task's result. A
 * null list is treated as a failure. Otherwise, PMs whose ids are not in the database's seen set
 * trigger one notification, built here and posted to the service handler. One new PM gives a
 * high-priority notice opening that author's topic, and several give an inbox list opening the PM
 * list. The task's failCount allows one retry: a login-needed result logs in and reruns the task,
 * other failures rerun it directly, and a second failure in a row resets the count and may post a
 * failure notice.
 */
package unnamed;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.PMListActivity;
import net.seltera.dathkg_reborn.data.HKGPMTopic;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.services.CheckPMService;
import net.seltera.dathkg_reborn.tasks.GetLoginSessionTask;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.Database;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

class PmCheckResponseHandler extends AsyncHttpResponseHandler {

	final PMCheckTask pmTask;
	/**
	 * This is the check's start time in milliseconds, used only for the elapsed seconds in the
	 * multi-PM summary.
	 */
	final long startTime;

	PmCheckResponseHandler(final PMCheckTask pmTask, final long startTime) {
		this.pmTask = pmTask;
		this.startTime = startTime;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		final Document doc = Jsoup.parse(new String(responseBody));
		// The result is stored before the list is checked, so onFailure can read isNeedLogin from
		// it.
		this.pmTask.result = PMListActivity.getPMList(doc);
		final List<HKGPMTopic> pml = this.pmTask.result.getPmList();
		if (pml == null) {
			// The zero and null arguments are never read by onFailure.
			this.onFailure(0, null, null, null);
		} else {
			// Success resets the count so the next failure gets its retry again.
			this.pmTask.failCount = 0;
			final List<HKGTopic> notifyList = new ArrayList<HKGTopic>();
			for (final HKGTopic pmt : pml) {
				// A PM is notified only if its id is not in the seen set.
				if (Database.getSeenPmIDs(CheckPMService.getContext(this.pmTask.service)).contains(pmt.getId())) {
					continue;
				}
				notifyList.add(pmt);
			}
			if (notifyList.isEmpty()) {
				Log.w("CheckPM", "nothing to notify");
			} else {
				final Date now = new Date();
				final Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				final NotificationCompat.Builder builder = new NotificationCompat.Builder(CheckPMService.getContext(this.pmTask.service));
				builder.setColor(this.pmTask.service.getResources().getColor(R.color.material_indigo_500));
				builder.setSmallIcon(R.drawable.ic_dat_stat);
				builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
				// Auto-cancel defaults to true when the preference is unset.
				builder.setAutoCancel(MainActivity.getSP(CheckPMService.getContext(this.pmTask.service)).getBoolean("notification_auto_cancel", true));
				if (notifyList.size() == 1) {
					builder.setPriority(NotificationCompat.PRIORITY_HIGH);
					builder.setSound(uri);
					// Tapping opens the topic pending intent for the single PM's author.
					builder.setContentIntent(CheckPMService.getTopicPendingIntent(this.pmTask.service, notifyList.get(0).getAuthor()));
					builder.setContentTitle(MessageFormat.format(
							"[{0}] {1}",
							this.pmTask.service.getString(R.string.notification_sound_private_message),
							notifyList.get(0).getAuthor().getUsername()
							));
					builder.setContentText(notifyList.get(0).getTitle());
				} else {
					final String title = MessageFormat.format(this.pmTask.service.getString(R.string.notification_pm_content_title), notifyList.size());
					// Elapsed time is shown in seconds, so a start 2500 ms earlier gives 2.5.
					final String summary = MessageFormat.format(
							this.pmTask.service.getString(R.string.notification_pm_content_summary),
							(System.currentTimeMillis() - this.startTime) / (double) (1000)
							);
					builder.setSound(uri);
					builder.setContentIntent(CheckPMService.getPMListPendingIntent(this.pmTask.service));
					builder.setContentTitle(title);
					builder.setContentText(summary);
					final NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
					inbox.setBigContentTitle(title);
					// Each new PM adds one inbox line with its last-reply age, author and title.
					for (final HKGTopic pmt : notifyList) {
						inbox.addLine(MessageFormat.format(
								this.pmTask.service.getString(R.string.notification_pm_content),
								DatStringUtils.lastUpdated(now, pmt.getLastReplyDate(), false),
								pmt.getAuthor().getUsername(),
								pmt.getTitle()
								));
					}
					inbox.setSummaryText(summary);
					builder.setStyle(inbox);
				}
				// The builder is built into a notification only when the runnable runs on the
				// service handler.
				CheckPMService.getHandler(this.pmTask.service).post(new PmNotifyRunnable(this, builder));
			}
		}
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
		this.pmTask.failCount++;
		// Login is tried only on the first failure, and only when a parsed result exists and asks
		// for login.
		if (this.pmTask.result != null && this.pmTask.result.isNeedLogin() && this.pmTask.failCount <= 1) {
			Log.w("PMS", "Need login");
			new GetLoginSessionTask(CheckPMService.getContext(this.pmTask.service))
					.asyncCallback()
					.registerCallback(new LoginRetryRunnable(this))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (this.pmTask.failCount <= 1) {
				this.pmTask.run();
			} else {
				// The second failure in a row resets the count, so the next check starts with a
				// retry again.
				this.pmTask.failCount = 0;
				// The failure notice is off unless check_fail_notify is set.
				final boolean enableNotify = MainActivity.getSP(CheckPMService.getContext(this.pmTask.service)).getBoolean("check_fail_notify", false);
				if (enableNotify) {
					final NotificationCompat.Builder builder = new NotificationCompat.Builder(CheckPMService.getContext(this.pmTask.service));
					builder.setColor(this.pmTask.service.getResources().getColor(R.color.material_indigo_500));
					builder.setSmallIcon(R.drawable.ic_latest_discussions);
					builder.setContentTitle(this.pmTask.service.getString(R.string.pm_check_fail));
					builder.setContentText(this.pmTask.service.getString(R.string.notification_generic_failure));
					builder.setContentIntent(CheckPMService.getPMListPendingIntent(this.pmTask.service));
					CheckPMService.getHandler(this.pmTask.service).post(new PmFailNotifyRunnable(this, builder));
				}
			}
		}
	}
}
