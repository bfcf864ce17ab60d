/*
 * A catalogue of address templates. Each constant keeps a web template and, optionally, an API
 * template. Placeholders are written in double braces, such as {{page}} or {{user_id}}, and are
 * filled in elsewhere; DatTopicUtils, for example, passes POST_PREVIEW to DatURLBuilder. Many
 * templates are bare relative paths without a scheme or host, so whatever builds the final address
 * has to supply one. Others are absolute, and some start with a host placeholder instead.
 */
package net.seltera.dathkg_reborn.utils;

public enum DatURL {
	/**
	 * Only the server number in the host varies here.
	 */
	BASE("http://forum{{server}}.hkgolden.com/"),
	/**
	 * In a two-argument constant, the first template is the web page and the second is the API
	 * endpoint. One-argument constants leave apiUrl null.
	 */
	SEARCH(
			"http://search.hkgolden.com/Search24.aspx?page={{page}}&st={{search_type}}&searchstring={{search_query}}&md=90",
			"http://android-1-{{server}}.hkgolden.com/search.aspx?s={{api_key}}&user_id={{user_id}}&sensormode=N&st={{search_type}}&searchstring={{search_query}}"),
	MOBILE_FORUM("http://m{{server}}.hkgolden.com/"),
	SHORT("http://h.maker.example/{{other_id}}"),
	TOPIC_LIST(
			"topics.aspx?type={{forum}}&sensormode=N&filtermode=N&page={{page}}&filtermodeS={{forum_filter}}",
			"http://android-1-{{server}}.hkgolden.com/newTopics.aspx?s={{api_key}}&user_id={{user_id}}&type={{forum}}&block={{hide_blocked_members}}&page={{page}}&filtermode={{forum_filter}}&sensormode=N&returntype=json"),
	/**
	 * The older API address sits in the url slot, so getUrl, not getApiUrl, returns it.
	 */
	TOPIC_LIST_OLD_API(
			"http://apps.hkgolden.com/android_api/v_1_0/newTopics.aspx?type={{forum}}&block={{hide_blocked_members}}&page={{page}}&filtermode={{forum_filter}}&sensormode=N&returntype=json"),
	/**
	 * The web form addresses a post by page and position, while the API form uses start and limit.
	 */
	VIEW_TOPIC_POS(
			"view.aspx?message={{topic_id}}&page={{page}}&pos={{post_position}}&authorOnly={{author_only}}",
			"http://android-1-{{server}}.hkgolden.com/newView.aspx?s={{api_key}}&user_id={{user_id}}&message={{topic_id}}&start={{start}}&limit={{limit}}&filtermode=N&sensormode=N&returntype=json"),
	VIEW_TOPIC_POS_OLD_API(
			"http://apps.hkgolden.com/android_api/v_1_0/newView.aspx?message={{topic_id}}&page={{page}}&filtermode=N&sensormode=N&returntype=json"),
	PROFILE(
			"ProfilePage.aspx?userid={{user_id}}&type=history&page={{page}}&yearFilter=3&filterType={{filter_type}}&sensormode=N"),
	HKGCS("https://captcha-solver.example/solver/"),
	CRASH_REPORTER("http://apps.maker.example/crash-reporter/"),
	PROFILE_CLEAN("ProfilePage.aspx?userid={{user_id}}"),
	LM(
			"ProfilePage.aspx?userid={{user_id}}&type=bookmark&page={{page}}&orderType={{lm_order_type}}",
			"http://android-1-{{server}}.hkgolden.com/Bookmark/GetBookmarks.aspx?s={{api_key}}&user_id={{user_id}}&pass={{md5_pass}}&start=1&end=500&sensormode=N&returntype=json"),
	/**
	 * Templates without placeholders yield exactly the path as written.
	 */
	LM_DELETE("ProfilePage.aspx/deleteBookmark"),
	LM_ADD("js/saveBookmark.aspx?messageID={{topic_id}}"),
	LOGIN("login.aspx"),
	ICON("icons/{{other_id}}.gif"),
	LOGIN_CAPTCHA("CheckImageCode.aspx"),
	PM("SendPM.aspx?userid={{user_id}}"),
	PM_LIST("ProfilePage.aspx?userid={{user_id}}&type=pm&page={{page}}"),
	PM_QUOTE("quotepm.aspx?id={{other_id}}"),
	PM_DELETE("ProfilePage.aspx/deletePM"),
	RATE("MessageFunc.asmx/MarkingThread"),
	UPDATE_FIELD("ProfilePage.aspx/UpdateValues"),
	BLOCK_USER("MessageFunc.asmx/BlockUser"),
	UNBLOCK_USER("MessageFunc.asmx/RemoveBlockUser"),
	RED_HOT("ProfilePage.aspx?userid={{user_id}}&type=redhot&page={{page}}"),
	GIFT("GiftPage.aspx?userid={{user_id}}&year={{year}}"),
	YOUTUBE_DATA(
			"https://www.googleapis.com/youtube/v3/videos?id={{other_id}}&key={{api_key}}&part=snippet,statistics"),
	YOUTUBE_VIDEO("https://www.youtube.com/watch?v={{other_id}}"),
	APP_UPDATE_JSON("https://raw.githubusercontent.com/example-user/datHKG/master/release.json"),
	OWNED_SKU_JSON("https://raw.githubusercontent.com/example-user/datHKG/master/owned-sku.json"),
	POST_PREVIEW("MessageFunc.asmx/prev_message"),
	NEW_TOPIC("http://m2.hkgolden.com/post.aspx?mt=N",
			"http://android-1-{{server}}.hkgolden.com/post.aspx?s={{api_key}}&user_id={{user_id}}&pass={{md5_pass}}&ft={{forum}}&mt=N&returntype=json"),
	REPLY("http://m2.hkgolden.com/post.aspx?mt=Y&id={{topic_id}}",
			"http://android-1-{{server}}.hkgolden.com/post.aspx?s={{api_key}}&user_id={{user_id}}&pass={{md5_pass}}&id={{topic_id}}&mt=Y&returntype=json"),
	QUOTE_POST("http://m3.hkgolden.com/post.aspx?mt=Y&rid={{other_id}}&id={{topic_id}}",
			"http://android-1-{{server}}.hkgolden.com/QuoteMessage.aspx?replyid={{other_id}}&messageid={{topic_id}}&returntype=json&s={{api_key}}&user_id={{user_id}}"),
	LM_FORCE_UPDATE_UNREAD("http://m3.hkgolden.com/view.aspx?message={{topic_id}}"),
	/**
	 * The option key brackets are already written percent-encoded as %5B and %5D.
	 */
	GRABGOLD_API("http://grabgold.tk/hot?q=&option%5B{{other_id}}%5D=true&option%5Btype%5D=t&option%5Bpage%5D={{page}}&option%5Bgroup%5D="),
	GOOGLE_SEARCH_API("http://ajax.googleapis.com/ajax/services/search/web?v=1.0&q={{search_query}}&start={{page}}&userip={{user_ip}}&rsz=8"),
	CHANGE_USERNAME("http://www.hkgolden.com/members/imember_edit.aspx"),
	CHANGE_PASSWORD("http://www.hkgolden.com/members/imember_changepw.aspx"),
	/**
	 * The host comes from the hkgpx_host placeholder, so it is chosen at runtime; most of these
	 * also carry user_id and private_token path segments.
	 */
	HKGPX_NEW_ACCOUNT("{{hkgpx_host}}/new-account/{{user_id}}/{{private_token}}"),
	HKGPX_VERIFY_ACCOUNT("{{hkgpx_host}}/verify-account/{{user_id}}/{{private_token}}"),
	HKGPX_TOPIC_LIST("{{hkgpx_host}}/topic-list/{{forum}}/{{page}}/{{user_id}}/{{private_token}}"),
	HKGPX_VIEW_TOPIC(
			"{{hkgpx_host}}/view-topic/{{topic_id}}/{{page}}/{{user_id}}/{{private_token}}"),
	HKGPX_RAW_REQUEST("{{hkgpx_host}}/raw-request/{{user_id}}/{{private_token}}"),
	HKGPX_INVALIDATE_CACHE(
			"{{hkgpx_host}}/invalidate-cache/{{other_id}}/{{user_id}}/{{private_token}}"),
	HKGPX_PING("{{hkgpx_host}}/ping"),
	HKGPX_SERVER_LIST(
			"https://raw.githubusercontent.com/example-user/hkgpx/master/public-servers.json"),
	/**
	 * The api_key placeholder fills client_id here, so the same placeholder name stands for
	 * different keys in different constants.
	 */
	NACX_OAUTH(
			"https://api.na.cx/oauth2/auth?client_id={{api_key}}&response_type=token&scope=iris.album.read%20iris.album.write"),
	NACX_UPLOAD("https://api.na.cx/v2/image"),
	NACX_GET_ALL_ALBUMS("https://api.na.cx/v2/album/all"),
	NACX_NEW_ALBUM("https://api.na.cx/v2/album?name={{other_id}}"),
	HOLLANDPK_UPLOAD("http://holland.pk/uptow/scripts/ajaxupload.php"),
	IP_API("http://bot.whatismyipaddress.com/"),
	SEND_GIFT("ProfilePage.aspx/SendGifts");

	private final String url;
	/**
	 * Null unless the two-argument constructor was used.
	 */
	private final String apiUrl;

	private DatURL(String url, String apiUrl) {
		this.url = url;
		this.apiUrl = apiUrl;
	}

	private DatURL(String url) {
		this.url = url;
		this.apiUrl = null;
	}

	/**
	 * Returns null for every constant declared with a single template, so callers must check
	 * before building from it.
	 */
	public String getApiUrl() {
		return apiUrl;
	}

	public String getUrl() {
		return url;
	}

}
