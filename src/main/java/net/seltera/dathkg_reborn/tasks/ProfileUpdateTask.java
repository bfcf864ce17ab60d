/*
 * Loads a member's profile page, parses nickname, gender, verification, avatar and three badge
 * counts into the member, then refreshes the sidebar profile adapter. A static currentTask holds
 * the working task; tasks created while it is unfinished are marked duplicate and do nothing.
 * doInBackground either sends the page request with a ProfileUpdatePageHandler bound to this task,
 * or parses a document already stored through setDocument with workout. onPostExecute retries
 * failed loads up to MAX_FAIL times using a static counter, then shows an error toast.
 */
package net.seltera.dathkg_reborn.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGMember.Gender;
import net.seltera.dathkg_reborn.data.HKGProxyRequest;
import net.seltera.dathkg_reborn.utils.DatURL;
import net.seltera.dathkg_reborn.utils.DatURLBuilder;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import unnamed.ProfileUpdatePageHandler;
import unnamed.ProgressBarShowRunnable;
import unnamed.ToastTextRunnable;

public class ProfileUpdateTask extends AsyncTask<Void, Integer, Void> {

	/**
	 * Task holding the single slot; taken over by a new task when null or finished.
	 */
	private static ProfileUpdateTask	currentTask	= null;

	private final HKGMember					member;
	private final SidebarProfileAdapter		adapter;
	private boolean							progressShown	= false;
	private Document						document;

	/**
	 * Static, so consecutive failures are counted across the chain of retry tasks.
	 */
	private static int						retryCount		= 0;
	public static final int					MAX_FAIL		= 3;

	private boolean							duplicate		= false;
	private boolean							profileLoaded	= false;

	public ProfileUpdateTask(HKGMember member, SidebarProfileAdapter adapter_) {
		this.member = member;
		adapter = adapter_;
		if (currentTask == null) {
			currentTask = this;
		}
		else {
			if (currentTask.getStatus() == Status.FINISHED) {
				currentTask = this;
			}
			else {
				duplicate = true;
			}
		}
	}

	public static ProfileUpdateTask getCurrentTask() {
		return currentTask;
	}

	/**
	 * Returns null on success, else the error kind; the member is changed only when the nickname
	 * element exists. A page without it but with the hidden script manager field gives
	 * NO_SUCH_MEMBER, otherwise HKGOLDEN_ERROR.
	 */
	public static ProfileError workout(HKGMember member, Document doc) {
		ProfileError error = null;
		final Element nicknameElement = doc.getElementById("ctl00_ContentPlaceHolder1_lb_nickname");
		if (nicknameElement == null) {
			final Element scriptManagerElement = doc.getElementById("ctl00_ToolkitScriptManager1_HiddenField");
			if (scriptManagerElement != null) {
				error = ProfileError.NO_SUCH_MEMBER;
			}
			else {
				error = ProfileError.HKGOLDEN_ERROR;
			}
		}
		else {
			final Element warningHTML = doc.getElementById("ctl00_ContentPlaceHolder1_warningMsg");
			// A non-blank warning marks the member unverified; the warning toast is shown only
			// when this is the logged-in member.
			if (warningHTML != null && !warningHTML.text().trim().isEmpty()) {
				member.setVerified(false);
				if (member.equals(SidebarProfileAdapter.getMember())) {
					MainActivity.getInstance().runOnUiThread(new ToastTextRunnable(warningHTML));
				}
			}
			else {
				member.setVerified(true);
			}
			final Element descElement = doc.getElementById("ctl00_ContentPlaceHolder1_lb_user_desc");
			Element avatarElement = null;
			if (descElement != null) {
				avatarElement = descElement.getElementsByTag("img").first();
			}

			if (avatarElement != null) {
				member.getMemberField().avatarURL = avatarElement.attr("src");
				// Site-relative paths get the base URL: "/a/b.png" becomes the base URL followed
				// by "a/b.png".
				if (member.getMemberField().avatarURL.startsWith("/")) {
					member.getMemberField().avatarURL = DatURLBuilder.baseURL().concat(member.getMemberField().avatarURL.substring(1));
				}
			}
			else {
				member.getMemberField().avatarURL = null;
			}

			member.setUsername(nicknameElement.text());
			// Sex text containing the male character gives MALE, anything else FEMALE; the element
			// must exist or this throws.
			member.setGender(doc.getElementById("ctl00_ContentPlaceHolder1_lb_sex").text().contains("男") ? Gender.MALE : Gender.FEMALE);
			final String _badge = doc.getElementsByAttributeValue("style", "width:300px; display: block; cursor:pointer").text();
			// Badge text is split on "X" and parts 1 to 3 are stripped of whitespace, e.g. "X 12 X
			// 3 X 0" gives beer 12, plastic 3, block 0; fewer parts or non-digit text throws.
			final String[] badge = _badge.split("X");
			member.setBeer(Integer.parseInt(badge[1].replaceAll("\\s", "")));
			member.setPlastic(Integer.parseInt(badge[2].replaceAll("\\s", "")));
			member.setBlock(Integer.parseInt(badge[3].replaceAll("\\s", "")));
		}

		return error;
	}

	@Override
	protected void onPreExecute() {
		// Duplicates leave the adapter and progress bar alone.
		if (!duplicate) {
			adapter.setMember(member);
			showProgressBar();
		}
	}

	private void showProgressBar() {
		if (!progressShown) {
			final ProgressBar pb = MainActivity.getInstance().getProgressBar();
			if (pb != null) {
				pb.post(new ProgressBarShowRunnable(this, pb));
				// Set only once a bar exists, so onProgressUpdate can try to show it again later.
				progressShown = true;
			}
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (!duplicate) {
			ProfileUpdatePageHandler responseHandler = new ProfileUpdatePageHandler(this);
			if (document == null) {
				String url = new DatURLBuilder(DatURL.PROFILE)
						.setUserID(member.getUid()).setPage(1).setFilterType("all").getURL();
				new HKGProxyRequest(url, false ,null).handle(
						MainActivity.getInstance(), false, responseHandler);
			}
			else {
				try {
					// Any exception, such as bad badge text, leaves profileLoaded false, so
					// onPostExecute treats the load as failed.
					profileLoaded = workout(member, document) == null;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// -1 signals an error; other values are progress for the bar.
		if (values[0] == -1) {
			Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.error_retrieving_member_info), Toast.LENGTH_SHORT)
					.show();
		}
		else {
			showProgressBar();
			if (progressShown) {
				final ProgressBar pb = MainActivity.getInstance().getProgressBar();
				if (pb != null) {
					pb.setProgress(values[0]);
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (MainActivity.getInstance() != null) {
			final ProgressBar pb = MainActivity.getInstance().getProgressBar();
			if (pb != null) {
				pb.setVisibility(View.INVISIBLE);
			}

			if (profileLoaded) {
				retryCount = 0;
				adapter.setEverything(true, true);
			}
			else if (duplicate) {
				// Another task is running; this one does nothing.
			}
			else if (++retryCount > MAX_FAIL) {
				retryCount = 0;
				Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.server_error_msg), Toast.LENGTH_LONG)
						.show();
			}
			else {
				// Cleared because this task's status is not yet FINISHED while onPostExecute runs,
				// so the new task would otherwise mark itself duplicate.
				currentTask = null;
				new ProfileUpdateTask(member, adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		}
	}

	// Accessors used by the response handler and runnables
	public static HKGMember getMember(ProfileUpdateTask task) {
		return task.member;
	}

	public static Document setDocument(ProfileUpdateTask task, Document document) {
		task.document = document;
		return task.document;
	}

	public static Document getDocument(ProfileUpdateTask task) {
		return task.document;
	}

	public static void publishValues(ProfileUpdateTask task, Integer[] values) {
		// publishProgress is protected, so the response handler reports through this.
		task.publishProgress(values);
	}

	public static boolean setProfileLoaded(ProfileUpdateTask task, boolean profileLoaded) {
		task.profileLoaded = profileLoaded;
		return task.profileLoaded;
	}

	public enum ProfileError {
		NO_SUCH_MEMBER, HKGOLDEN_ERROR;
	}

}
