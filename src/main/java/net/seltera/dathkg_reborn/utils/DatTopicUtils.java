/*
 * Static helpers for topic and post screens. They classify a fetched page as blank or an error,
 * convert between reply counts, page numbers and post positions, and react to the login state
 * found in a page by refreshing the sidebar profile or starting a re-login. They also read ids and
 * dates out of URLs and API strings and build a post preview dialog. Many methods reach
 * preferences and the running MainActivity through its static getters, so that activity must
 * already exist when they are called. previewPost sends the draft text to the server and shows a
 * dialog whose callback is built around the caller's post action.
 */
package net.seltera.dathkg_reborn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.LoginActivity;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.activities.PMListActivity.HKGErrorType;
import net.seltera.dathkg_reborn.activities.ViewTopicActivity;
import net.seltera.dathkg_reborn.adapters.SidebarProfileAdapter;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGForum;
import net.seltera.dathkg_reborn.data.HKGMember;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.data.HKGTopic;
import net.seltera.dathkg_reborn.fragments.SettingsFragment;
import net.seltera.dathkg_reborn.tasks.ProfileUpdateTask;
import net.seltera.dathkg_reborn.widgets.TouchTextView;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import unnamed.TopicContentLoadHandler;
import unnamed.DialogRunnableCallback;

public class DatTopicUtils {
	/**
	 * A null response, or a page that getErrorType does not recognise, falls back to the given
	 * string resource.
	 */
	public static String getErrorText(Context c, Document response, int defaultText) {
		HKGErrorType errorType = getErrorType(response);
		return errorType == null ? c.getString(defaultText) : errorType.toString(c);
	}

	public static String getErrorText(Context c, Document response) {
		return getErrorText(c, response, R.string.loading_error);
	}

	/**
	 * Returns null both for a null document and for an ordinary page. A page whose text is only
	 * whitespace counts as blank, and exactly one element with class FloatsClearing marks an error
	 * page; zero such elements, or two or more, do not.
	 */
	public static HKGErrorType getErrorType(Document response) {
		if (response == null) {
			return null;
		}
		if (response.text().trim().isEmpty()) {
			return HKGErrorType.BLANK_PAGE;
		}
		if (response.select(".FloatsClearing").size() == 1) {
			return HKGErrorType.ERROR_PAGE;
		}
		return null;
	}

	public static int getPagesCount(int replyCount) {
		// Rounds up so that a partial last page counts: with P posts per page, P+1 replies give 2
		// pages.
		int intPagesCount = (int) Math.ceil((float) replyCount / HKGPost.POSTS_PER_PAGE);
		// A reply count of zero or below still reports one page.
		return intPagesCount <= 0 ? 1 : intPagesCount;
	}

	/**
	 * The opening post is present on page index 0, or on any page whose replies map holds key 0.
	 */
	public static boolean hasOP(int currentPage, Map<Integer, HKGPost> replies) {
		return currentPage == 0 || replies.containsKey(0);
	}

	/**
	 * currentPage is zero-based. In zero-indexed mode, position 0 always maps to post 0, the
	 * opening post, on every page, and other positions add currentPage times the page size. In
	 * one-indexed mode every position shifts up by one, so page 1, position 0, with page size P
	 * gives P+1.
	 */
	public static int getPostNumber(int currentPage, int postPosition, boolean zeroIndexed) {
		if (zeroIndexed)
			return postPosition == 0 ? 0 : currentPage * HKGPost.POSTS_PER_PAGE + postPosition;
		else
			return currentPage * HKGPost.POSTS_PER_PAGE + postPosition + 1;
	}

	/**
	 * Inverse of the page arithmetic. An exact multiple of the page size maps to the last slot,
	 * POSTS_PER_PAGE, not to 0; only post 0 itself yields 0. With page size P, 2P gives P and 2P+3
	 * gives 3.
	 */
	public static int getPosition(int postNumber) {
		int i = postNumber % HKGPost.POSTS_PER_PAGE;
		return i == 0 && postNumber != 0 ? HKGPost.POSTS_PER_PAGE : i;
	}

	/**
	 * Returns false when the page shows the re-login panel and true when it shows a username. When
	 * neither element is present, the caller's firstLoad comes back unchanged.
	 */
	public static boolean handleUserSession(Element doc, boolean firstLoad) {
		final Element el = doc.getElementById("ctl00_ContentPlaceHolder1_lb_UserName");
		final Element reLoginEl = doc.getElementById("ctl00_ContentPlaceHolder1_loginUpdatePanel");
		// A login panel in the page means the session ended. With a saved last_login, the sidebar
		// member is cleared and LoginActivity opens in re-login mode; without one, the user is
		// logged out.
		if (reLoginEl != null) {
			if (MainActivity.getSP(null).contains("last_login")) {
				MainActivity.getProfileAdapter().setMember(null);
				Intent reLoginIntent = new Intent(MainActivity.getInstance(), LoginActivity.class).putExtra("re_login", true);
				MainActivity.getInstance().startActivity(reLoginIntent);
			} else {
				MainActivity.getInstance().userLogout(false, false);
			}
			firstLoad = false;
		} else if (el != null) {
			// The username element's first child is a link, and a ProfilePage href marks a member
			// page. The text after the first '=' is parsed as the member id.
			String elUserId = el.child(0).attr("href");
			// No member in the sidebar but a member link on the page fetches the profile in the
			// background. A sidebar member with no profile link on the page forces a re-login.
			// Otherwise the two states agree and only the username text is refreshed.
			if (!SidebarProfileAdapter.isMemberProfile() && elUserId.contains("ProfilePage")) {
				ProfileUpdateTask task = new ProfileUpdateTask(
						new HKGMember(Integer.valueOf(elUserId.split("=")[1]), el.child(0).text()), MainActivity.getProfileAdapter());
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (SidebarProfileAdapter.isMemberProfile() && !elUserId.contains("ProfilePage")) {
				LoginActivity.reLogin();
			} else {
				MainActivity.getProfileAdapter().setUsername(el.child(0).text().trim());
			}
			firstLoad = true;
		}
		return firstLoad;
	}

	/**
	 * Returns 0 from getIdentifier when no drawable named member_avatar_ plus the id exists.
	 */
	public static int findPostIconDrawableID(Activity a, int iconID) {
		String iconName = "member_avatar_" + iconID;
		return a.getResources().getIdentifier(iconName, "drawable", a.getPackageName());
	}

	public static List<Integer> blockedMembers(String jsonStr) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Scans raw text with a regex rather than parsing the JSON. Every "block_id": followed
		// directly by digits is collected, duplicates included, and a digit run too large for an
		// int makes Integer.valueOf throw.
		Pattern pata = Pattern.compile("(?:\"block_id\":)(\\d+)");
		Matcher matchera = pata.matcher(jsonStr);
		while (matchera.find()) {
			list.add(Integer.valueOf(matchera.group(1)));
		}
		return list;
	}

	/**
	 * Toasts only for pages after the first, and only when toast_show_page is on; pages below 1
	 * are clamped to 1 and so show nothing.
	 */
	public static void onNewPage(Context context, int page) {
		if (page < 1) {
			page = 1;
		}
		if (page != 1 && MainActivity.getSP(context).getBoolean("toast_show_page", false)) {
			Toast.makeText(context, MessageFormat.format(context.getString(R.string.toast_show_page_template), page), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The opposite of onNewPage: the page label is written into the view only when toast_show_page
	 * is off.
	 */
	public static void onScrolledToPage(TextView view, int page) {
		Context context = view.getContext();
		if (!MainActivity.getSP(context).getBoolean("toast_show_page", false)) {
			if (page < 1) {
				page = 1;
			}
			view.setText(MessageFormat.format(context.getString(R.string.toast_show_page_template), page));
		}
	}

	/**
	 * Returns true only when the subtitle was set, which happens when toast_show_page is off.
	 */
	public static boolean onScrolledToPage(Context context, ActionBar actionBar, int page) {
		boolean showPage = false;
		if (!MainActivity.getSP(context).getBoolean("toast_show_page", false)) {
			if (page < 1) {
				page = 1;
			}
			actionBar.setSubtitle(MessageFormat.format(context.getString(R.string.toast_show_page_template), page));
			showPage = true;
		}
		return showPage;
	}

	public static int getTopicID(String url) {
		// Throws NumberFormatException if the message parameter is missing or not numeric.
		return Integer.parseInt(Uri.parse(url).getQueryParameter("message"));
	}

	public static int getProfileID(String url) {
		// Throws NumberFormatException if the userid parameter is missing or not numeric.
		return Integer.parseInt(Uri.parse(url).getQueryParameter("userid"));
	}

	public static Date parseApiDate(String dateStr) {
		Date date = new Date();
		// Strips a 6-character prefix and a 2-character suffix around the milliseconds, so
		// "/Date(1500)/" gives 1500 ms after the epoch; a shorter string throws.
		date.setTime(Long.parseLong(dateStr.substring(6, dateStr.length() - 2)));
		return date;
	}

	public static Date parseDate(String dateStr) {
		Date date = null;
		try {
			date = DatStringUtils.getDocParseSDF().parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static RequestParams postParamsFromGetParams(String url) {
		Uri uri = Uri.parse(url);
		RequestParams params = new RequestParams();
		// Copies each query name with its first value, so a GET URL's arguments can be sent as
		// POST parameters; a repeated name keeps only one value.
		for (String paramName : uri.getQueryParameterNames()) {
			params.put(paramName, uri.getQueryParameter(paramName));
		}
		return params;
	}

	public static String removeQueryParams(String url) {
		// Keeps the text before the first '?'; a URL without one comes back whole.
		return url.split("\\?")[0];
	}

	public static void previewPost(final Activity a, String title, String content, HKGForum topicForum, final Runnable onAfterPreview) {
		// With preview_post_content off, onAfterPreview runs at once, and no request or dialog
		// follows.
		if (!MainActivity.getSP(a).getBoolean("preview_post_content", true)) {
			onAfterPreview.run();
			return;
		}
		View layout = a.getLayoutInflater().inflate(R.layout.preview_reply, null);

		TextView tvTitle = ButterKnife.findById(layout, R.id.post_preview_title);

		// Replying in a topic the current member started shows the author label plus the next post
		// number (reply count + 1) in the author colour. Other topic replies show the number
		// alone, and outside ViewTopicActivity the header is the author label.
		if (a instanceof ViewTopicActivity && SidebarProfileAdapter.getMember().equals(((ViewTopicActivity) a).getTopic().getAuthor())) {
			tvTitle.setText(MessageFormat.format("{0} {1}", ((ViewTopicActivity) a).getString(R.string.topic_author),
					DatStringUtils.getPostNumberRepr(((ViewTopicActivity) a), ((ViewTopicActivity) a).getTopic().getReplyCount() + 1)));
			tvTitle.setTextColor(DatColorTheme.whiteThemeColor(a, R.color.replier_is_topic_author));
		} else {
			if (a instanceof ViewTopicActivity) {
				tvTitle.setText(DatStringUtils.getPostNumberRepr(((ViewTopicActivity) a), ((ViewTopicActivity) a).getTopic().getReplyCount() + 1));
				tvTitle.setTextColor(DatColorTheme.whiteThemeColor(a, R.color.topic_default_color));
			} else {
				tvTitle.setText(a.getString(R.string.topic_author));
				tvTitle.setTextColor(DatColorTheme.whiteThemeColor(a, R.color.replier_is_topic_author));
			}

		}

		TextView tvContent = ButterKnife.findById(layout, R.id.post_preview_username);
		tvContent.setTextColor(DatColorTheme.whiteThemeColor(a, R.color.text_primary_dark));
		// Outdoor mode or a hidden sidebar profile replaces the name with the stranger label.
		if (MainActivity.getSP(null).getBoolean("outdoor_fast_on", false) || SettingsFragment.HiddenArea.SIDEBAR_PROFILE.isHidden(null)) {
			tvContent.setText(R.string.stranger);
		} else {
			tvContent.setText(SidebarProfileAdapter.getMember().getUsername());
		}

		TextView tvDate = ButterKnife.findById(layout, R.id.post_preview_date);
		// These placeholders with id -1, dated now, only feed the date line and the load handler.
		HKGTopic dummyTopic = new HKGTopic(-1);
		HKGPost fakePost = new HKGPost(-1, null, SidebarProfileAdapter.getMember(), new Date(), dummyTopic);
		SimpleDateFormat sdf = DatStringUtils.getDisplaySDF();
		tvDate.setText(sdf.format(fakePost.getReplyDate()).concat(
				MessageFormat.format(" ({0})", DatStringUtils.lastUpdated(new Date(), fakePost.getReplyDate(), false))));

		CardView postContentCard = ButterKnife.findById(layout, R.id.post_preview_card);
		if (!DatColorTheme.isWhiteTheme(a)) {
			postContentCard.setMaxCardElevation(0);
		}
		postContentCard.setCardBackgroundColor(DatColorTheme.getColor(a, DatColorType.POST_COLOR));

		final RelativeLayout relaLayout = ButterKnife.findById(layout, R.id.post_preview_layout);
		TouchTextView tvPreview = new TouchTextView(a);
		// A stored font size below 1 is clamped to 1 sp.
		int textSie = MainActivity.getSP(a).getInt("reply_font_size", 14);
		if (textSie < 1)
			textSie = 1;
		tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSie);

		// Clearing first keeps the new preview text view as the layout's only child.
		if (relaLayout.getChildCount() == 0) {
			relaLayout.addView(tvPreview);
		} else {
			relaLayout.removeAllViews();
			relaLayout.addView(tvPreview);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvPreview.setLinkTextColor(DatColorTheme.getColor(a, DatColorType.TITLE_INDICATOR_LINE_COLOR));
		tvPreview.setLayoutParams(params);

		// The loading text stays centred until TopicContentLoadHandler receives the response.
		tvPreview.setText(a.getString(R.string.preview_loading));
		relaLayout.setGravity(Gravity.CENTER);
		tvPreview.setTextColor(DatColorTheme.whiteThemeColor(a, R.color.material_grey_500));

		Map<String, String> jsonMap = new HashMap<String, String>();
		// The draft is sent as a JSON object with a single src field, encoded as UTF-8.
		jsonMap.put("src", content);
		String jsonStr = MainActivity.gson.toJson(jsonMap);
		Header[] headers = { new BasicHeader("Content-Type", "application/json; charset=utf-8") };

		DatURLBuilder builder = new DatURLBuilder(DatURL.POST_PREVIEW);
		String url = builder.getURL();

		try {
			MainActivity.getAsyncHTTPClient(a).post(a, url, headers, new StringEntity(jsonStr, "UTF-8"), "application/json",
					new TopicContentLoadHandler(tvPreview, relaLayout, layout, dummyTopic, a));
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, no request is sent, yet the dialog below still opens with the
			// loading text.
			e.printStackTrace();
		}
		String realTitle = a.getString(R.string.new_topic_preview_title);
		// With both title and forum, the forum name is prefixed. With no title, the topic's title
		// is used if there is one, or else the default preview title. A title without a forum is
		// used as given.
		if (title != null && topicForum != null) {
			title = topicForum.getForumName().concat(": ").concat(title);
		} else if (title == null) {
			if (a instanceof ViewTopicActivity && ((ViewTopicActivity) a).getTopic().getTitle() != null) {
				title = ((ViewTopicActivity) a).getTopic().getTitle();
			} else {
				title = realTitle;
			}
		}

		new MaterialDialog.Builder(a).title(title).customView(layout, true).positiveText(R.string.post)
				.negativeColor(DatColorTheme.getColor(a, DatColorType.NEGATIVE_COLOR)).negativeText(R.string.cancel)
				.callback(new DialogRunnableCallback(onAfterPreview)).show();
	}
}
