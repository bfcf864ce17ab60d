package net.seltera.dathkg_reborn.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.seltera.dathkg_reborn.R;

import unnamed.ClipboardCopyCallback;

/**
 * String and date helpers: the forum's Big5 limits (characters outside Big5 travel as {@code &#<code point>;}),
 * MD5 for the API key, the date formats of the API and of the forum's pages, and text shown in the lists.
 */
public class DatStringUtils {

	private static final Charset BIG5 = Charset.forName("Big5");
	private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(\\d{1,7});");
	private static final Pattern YOUTUBE_ID = Pattern
			.compile("(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([\\w-]{11})");
	private static final Pattern NICOVIDEO_ID = Pattern.compile("(?:nicovideo\\.jp/watch/|nico\\.ms/)[a-z]{2}(\\d+)");
	// A whole link or any tag is kept as it is; a URL in the text between them becomes a link.
	private static final Pattern LINK_OR_TAG_OR_URL = Pattern.compile(
			"(<a\\b.*?</a>|<[^>]*>)|(https?://[^\\s<>\"']+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final Random RANDOM = new SecureRandom();

	/** Date of the API key: {@code yyyyMMdd}. */
	public static SimpleDateFormat getApiSDF() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US);
	}

	/** Post dates on the forum's HTML pages, e.g. {@code 18/12/2026 11:42}. */
	public static SimpleDateFormat getDocParseSDF() {
		return new SimpleDateFormat("d/M/yyyy HH:mm", Locale.US);
	}

	/** Dates of the profile's "red hot" list, e.g. {@code 18/12/2026}. */
	public static SimpleDateFormat getRedHotParseSDF() {
		return new SimpleDateFormat("d/M/yyyy", Locale.US);
	}

	public static SimpleDateFormat getDisplaySDF() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
	}

	/** Time stamp in file names. */
	public static SimpleDateFormat getFileSDF() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
	}

	/** MD5 of the UTF-8 bytes, 32 lowercase hex digits. */
	public static String getMD5(final String s) {
		try {
			final byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			return String.format("%032x", new java.math.BigInteger(1, digest));
		} catch (final NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every character that Big5 can't encode becomes {@code &#<decimal code point>;}. */
	public static String escapeNonBig5(final String s) {
		final CharsetEncoder encoder = BIG5.newEncoder();
		final StringBuilder builder = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); ) {
			final int codePoint = s.codePointAt(i);
			final String character = new String(Character.toChars(codePoint));
			if (encoder.canEncode(character)) {
				builder.append(character);
			} else {
				builder.append("&#").append(codePoint).append(';');
			}
			i += character.length();
		}
		return builder.toString();
	}

	/** Turns every {@code &#<decimal>;} back into its character. */
	public static String unescapeNonBig5(final String s) {
		final Matcher matcher = NUMERIC_ENTITY.matcher(s);
		final StringBuffer buffer = new StringBuffer(s.length());
		while (matcher.find()) {
			final int codePoint = Integer.parseInt(matcher.group(1));
			matcher.appendReplacement(buffer, Character.isValidCodePoint(codePoint) ? Matcher
					.quoteReplacement(new String(Character.toChars(codePoint))) : "$0");
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/** Big5 byte length of the text as it is sent, i.e. after escapeNonBig5. */
	public static int escapedBig5BytesLength(final String s) {
		return escapeNonBig5(s).getBytes(BIG5).length;
	}

	/** Big5 byte length of one character, or -1 when Big5 can't encode it. */
	public static int unescapedCharBig5BytesLength(final char c) {
		return BIG5.newEncoder().canEncode(c) ? String.valueOf(c).getBytes(BIG5).length : -1;
	}

	/**
	 * How long ago: the time between the two dates in seconds (only when withSeconds, else "just now"),
	 * minutes, hours or days. Empty when a date is missing, as on placeholder rows.
	 */
	public static String lastUpdated(final Date from, final Date to, final boolean withSeconds) {
		if (from == null || to == null) {
			return "";
		}
		final long seconds = Math.abs(to.getTime() - from.getTime()) / 1000;
		if (seconds < 60) {
			return withSeconds ? seconds + "秒前" : "剛剛";
		} else if (seconds < 3600) {
			return seconds / 60 + "分鐘前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小時前";
		}
		return seconds / 86400 + "日前";
	}

	/** "#12" for post 12; getPnAndSeq reads it back. The context may be null. */
	public static String getPostNumberRepr(final Context context, final int postNumber) {
		return "#" + postNumber;
	}

	/** Post number and image index out of an image name "#12: 3" (getPostNumberRepr, a colon, the index). */
	public static int[] getPnAndSeq(final String name) {
		final String[] parts = name.split(":");
		return new int[] { Integer.parseInt(parts[0].replaceAll("\\D", "")),
				Integer.parseInt(parts[1].replaceAll("\\D", "")) };
	}

	/**
	 * Post numbers as "#3, #5, #8", sorted when asked. With a limit above 0 only that many are listed, then
	 * "...".
	 */
	public static String selectedPosts(final List<Integer> postNumbers, final int limit, final boolean sort) {
		final List<Integer> numbers = new ArrayList<Integer>(postNumbers);
		if (sort) {
			Collections.sort(numbers);
		}
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < numbers.size(); i++) {
			if (limit > 0 && i == limit) {
				builder.append(", ...");
				break;
			}
			builder.append(i == 0 ? "" : ", ").append(getPostNumberRepr(null, numbers.get(i)));
		}
		return builder.toString();
	}

	/** E.g. 1536 gives "1.5 KB". */
	public static String readableFileSize(final long size) {
		if (size <= 0) {
			return "0 B";
		}
		final String[] units = { "B", "KB", "MB", "GB", "TB" };
		final int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
		return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
	}

	/** The text cut to max characters, with "…" when it was longer. */
	public static String ellipsize(final String s, final int max) {
		return s.length() > max ? s.substring(0, max).concat("…") : s;
	}

	public static String repeat(final String s, final int times) {
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < times; i++) {
			builder.append(s);
		}
		return builder.toString();
	}

	/** Letters and digits, e.g. for a private token. */
	public static String randomString(final int length) {
		final StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
		}
		return builder.toString();
	}

	public static boolean isEmailValid(final CharSequence email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** The 11-character video id of a YouTube link, or null. */
	public static String extractYTId(final String url) {
		final Matcher matcher = YOUTUBE_ID.matcher(url);
		return matcher.find() ? matcher.group(1) : null;
	}

	/** The number of a Nicovideo link (sm12345 gives 12345), which its thumbnail URL takes, or null. */
	public static String extractNVId(final String url) {
		final Matcher matcher = NICOVIDEO_ID.matcher(url);
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * The value of the attribute when the text is HTML that carries it (an image source that holds a whole
	 * link), otherwise the text itself.
	 */
	public static String extractAttrInHtml(final String attr, final String html) {
		final Matcher matcher = Pattern.compile("\\b" + attr + "\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE)
				.matcher(html);
		return matcher.find() ? matcher.group(1) : html;
	}

	/** An image source as a full URL: no HTML-escaped ampersands, and http for a scheme-relative one. */
	public static String reconstructImgUrl(final String src) {
		final String url = unescapeAmps(src.trim());
		return url.startsWith("//") ? "http:".concat(url) : url;
	}

	public static String unescapeAmps(final String s) {
		return s.replace("&amp;", "&");
	}

	/** Wraps the URLs of the text in links, but not those inside a tag or already inside a link. */
	public static String getLinkifiedTextNotInHtml(final String html) {
		final Matcher matcher = LINK_OR_TAG_OR_URL.matcher(html);
		final StringBuffer buffer = new StringBuffer(html.length());
		while (matcher.find()) {
			matcher.appendReplacement(buffer, matcher.group(1) != null ? "$1" : "<a href=\"$2\">$2</a>");
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * Japanese kana that the forum's Big5 (code page 950) delivers as private-use characters (U+F6F7 to
	 * U+F79F) become the real hiragana and katakana.
	 */
	public static String normalJapanese(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= '\uF6F7' && chars[i] <= '\uF749') {
				chars[i] = (char) (chars[i] - '\uF6F7' + '\u3041');
			} else if (chars[i] >= '\uF74A' && chars[i] <= '\uF79F') {
				chars[i] = (char) (chars[i] - '\uF74A' + '\u30A1');
			}
		}
		return new String(chars);
	}

	/**
	 * With a name, the content is copied at once. Otherwise a dialog shows the title and the content, with a
	 * button to copy the content (when there is one) and one to copy the URL (when there is one).
	 */
	public static void copyMe(final Activity activity, final String name, final String title, final String content,
			final String url) {
		if (name != null) {
			((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData
					.newPlainText(name, content));
			Toast.makeText(activity, activity.getString(R.string.menu_copy_clipboard_content), Toast.LENGTH_SHORT).show();
			return;
		}
		final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity).title(title).callback(
				new ClipboardCopyCallback(activity, content, url));
		if (content != null) {
			builder.content(content).positiveText(R.string.action_copy_content);
		}
		if (url != null) {
			builder.negativeText(R.string.action_copy_url);
		}
		builder.show();
	}
}
