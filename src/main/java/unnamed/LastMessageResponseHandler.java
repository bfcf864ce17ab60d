/*
 * Handles the response to one last-message check. A successful body is parsed into topics, which
 * are merged into the saved topics; the stored last-message ID list is replaced with their IDs and
 * saved. Topics that were among the checked IDs and have a nonzero rating are sorted and shown in
 * one inbox-style notification, posted through the service's handler. A parse failure goes to
 * onFailure, which posts an error notice only when the check_fail_notify preference is on.
 */
package unnamed;

import android.app.Notification;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LMActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.services.CheckLMService;
import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.Database;

import org.apache.http.Header;

class LastMessageResponseHandler extends AsyncHttpResponseHandler {

	final LastMessageCheckTask task;
	/**
	 * IDs that were both stored and tracked when the check started; a returned topic is matched
	 * against them with contains on its ID.
	 */
	final List topicIds;
	final long startTime;

	LastMessageResponseHandler(LastMessageCheckTask task, List topicIds,
			long startTime) {
		this.task = task;
		this.topicIds = topicIds;
		this.startTime = startTime;
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		// Decodes the body with the platform default charset.
		String json = new String(arg2);
		List<HKGTopic> lmList = LMActivity.getLMList(json);
		// A body that cannot be parsed is handled the same way as a failed request.
		if (lmList == null) {
			onFailure(0, null, null, null);
			return;
		}

		for (HKGTopic topic : lmList)
			Database.getSavedTopics(
					CheckLMService.getContext(this.task.service)).addUnique(topic);

		// Both branches clear the stored list; a non-empty response then refills it with the
		// returned IDs, each added once.
		if (lmList.isEmpty()) {
			Database.getLmedTopicIDs(CheckLMService.getContext(this.task.service))
					.getSavedData().clear();
		} else {
			Database.getLmedTopicIDs(CheckLMService.getContext(this.task.service))
					.getSavedData().clear();
			for (HKGTopic topic : lmList)
				Database.getLmedTopicIDs(CheckLMService.getContext(this.task.service))
						.addUnique(topic.getId());
		}

		Database.getLmedTopicIDs(CheckLMService.getContext(this.task.service)).save();

		List<HKGTopic> updatedTopics = new ArrayList<HKGTopic>();

		// Compares against the snapshot taken before the stored list was replaced, so only topics
		// this check asked about can trigger a notification.
		for (HKGTopic topic : lmList)
			if (topicIds.contains(topic.getId())
					&& topic.getRating().intValue() != 0)
				updatedTopics.add(topic);

		if (!updatedTopics.isEmpty()) {
			// The service itself serves as the Comparator that orders the topics.
			Collections.sort(updatedTopics, this.task.service);
			Date now = new Date();
			Uri soundUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			String notificationTitle = MessageFormat.format(
					this.task.service.getString(R.string.title_lm),
					updatedTopics.size());
			// Elapsed time in seconds since the request was built: a check that took 2500 ms shows
			// 2.5.
			String summary = MessageFormat.format(this.task.service
					.getString(R.string.title_lm_footer),
					(System.currentTimeMillis() - this.startTime) / 1000.0);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					CheckLMService.getContext(this.task.service))
					.setColor(
							this.task.service.getResources().getColor(
									R.color.dr_yellow))
					.setSmallIcon(R.drawable.ic_notification_infobar)
					.setContentTitle(notificationTitle).setContentText(summary)
					.setVisibility(Notification.VISIBILITY_PRIVATE)
					.setSound(soundUri)
					.setContentIntent(
							CheckLMService.getPendingIntent(this.task.service));
			// Auto-cancel defaults to true when the preference was never set.
			boolean notifyAutoCancel = MainActivity.getSP(
					CheckLMService.getContext(this.task.service)).getBoolean(
					"notification_auto_cancel", true);
			builder.setAutoCancel(notifyAutoCancel);

			NotificationCompat.InboxStyle bigTextStyle = new NotificationCompat.InboxStyle();
			bigTextStyle.setBigContentTitle(notificationTitle);
			// Adds one line per topic with its rating, the time since its last reply measured from
			// now, and its title.
			for (HKGTopic topic : updatedTopics)
				bigTextStyle.addLine(MessageFormat.format(this.task.service
						.getString(R.string.title_lm_detail), topic
						.getRating(), DatStringUtils.lastUpdated(now, topic
						.getLastReplyDate(), false), topic.getTitle()));
			bigTextStyle.setSummaryText(summary);
			builder.setStyle(bigTextStyle);

			// The notify call itself is posted to the service's handler rather than made here.
			CheckLMService.getHandler(this.task.service).post(
					new LastMessageNotifyRunnable(this, builder));
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		if (++task.failCount < 1) {
			this.task.run();
		} else {
			// The counter is cleared. A notice is posted only when check_fail_notify is true, and
			// that preference defaults to false.
			task.failCount = 0;
			if (MainActivity.getSP(CheckLMService.getContext(this.task.service)).getBoolean(
					"check_fail_notify",
					false)) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						CheckLMService.getContext(this.task.service))
						.setColor(
								this.task.service.getResources().getColor(
										R.color.dr_yellow))
						.setSmallIcon(R.drawable.ic_notification_error)
						.setContentTitle(
								this.task.service
										.getString(R.string.title_check_lm_fail))
						.setContentText(
								this.task.service
										.getString(R.string.title_check_fail))
						.setContentIntent(
								CheckLMService
										.getPendingIntent(this.task.service));
				CheckLMService.getHandler(this.task.service).post(
						new CheckFailNotifyRunnable(this, builder));
			}
		}
	}

}
