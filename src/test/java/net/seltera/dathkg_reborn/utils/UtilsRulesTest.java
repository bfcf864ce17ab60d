/*
 * Each test runs under Robolectric and pins the utility classes' results to fixed expected values.
 * The Big5 test escapes a string, unescapes it back and checks the byte counts. The key test pins
 * the MD5 of a key source built from a fixed date and member number. The list test saves a capped
 * list and reopens it under the same name. The password test answers the privacy prompt through
 * AppDriver.type and counts how often the protected action runs.
 */
package net.seltera.dathkg_reborn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import net.seltera.dathkg_reborn.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.StringListType;

/**
 * The rules that the helper classes rest on: Big5 escaping for posts, the API key, the size limit and the
 * persistence of the database lists, and the privacy password.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	@Test
	public void charactersOutsideBig5AreEscapedAndComeBack() {
		final String text = "香港 abc \uD83D\uDE00 \uD840\uDC00"; // an emoji and CJK Ext. B U+20000
		final String escaped = DatStringUtils.escapeNonBig5(text);
		assertEquals("香港 abc &#128512; &#131072;", escaped);
		assertEquals(text, DatStringUtils.unescapeNonBig5(escaped));
		assertEquals("香港 abc", DatStringUtils.escapeNonBig5("香港 abc"));
		// 香 and 港 count 2 bytes each and a counts 1. The emoji has no Big5 code, so it counts as
		// the length of its escape, 9, for 14 in all.
		assertEquals(2 + 2 + 1 + "&#128512;".length(), DatStringUtils.escapedBig5BytesLength("香港a\uD83D\uDE00"));
		assertEquals(2, DatStringUtils.unescapedCharBig5BytesLength('香'));
		// A lone high surrogate has no Big5 bytes, which the method reports as -1.
		assertEquals(-1, DatStringUtils.unescapedCharBig5BytesLength('\uD83D'));
	}

	@Test
	public void apiKeyIsMd5OfTheDayAndMember() throws Exception {
		final Date date = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 11, 42).getTime();
		// DatURLBuilder.setHKGoldenApiKey, API 2, a page other than the topic list and view
		final String source = String.format("%s_HKGOLDEN_%s_$API#Android_1_2^", DatStringUtils.getApiSDF().format(date),
				12345);
		assertEquals("20261218_HKGOLDEN_12345_$API#Android_1_2^", source);
		// The digest is pinned, so any change to the source's date pattern, separators or order
		// fails here.
		assertEquals("f9f822275e5fa47d6aa5cd252ffcff54", DatStringUtils.getMD5(source));
		assertEquals(date, DatStringUtils.getDocParseSDF().parse("18/12/2026 11:42"));
	}

	@Test
	public void listKeepsItsLimitAndOutlivesARestart() {
		final Context context = RuntimeEnvironment.getApplication();
		final DatabaseData<String> history = new DatabaseData<String>(context, "test_history",
				new StringListType().getType());
		history.dataSizeLimit = 3;
		for (final String query : new String[] { "a", "b", "c", "d", "e" }) {
			history.prependOrBringToFront(query);
		}
		// With a limit of 3, the five prepends leave e, d, c. Bringing the existing c to the front
		// reorders the list instead of adding a second c, giving c, e, d.
		history.prependOrBringToFront("c").save();
		assertEquals(Arrays.asList("c", "e", "d"), history.getSavedData());

		final DatabaseData<String> reopened = new DatabaseData<String>(context, "test_history",
				new StringListType().getType());
		// Two distinct list objects, so the equality below is not one list compared with itself.
		assertNotSame(history.getSavedData(), reopened.getSavedData());
		assertEquals(Arrays.asList("c", "e", "d"), reopened.getSavedData());
	}

	@Test
	public void privacyPasswordLetsOnlyTheRightOneThrough() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("privacy_password", MiscUtils.sha256("open sesame")).commit();
		// A last authentication time of 0 makes the first call below prompt instead of running the
		// action at once.
		MiscUtils.setLastAuthTime(0);
		// A one-element array lets the anonymous Runnable raise a count that the test then reads.
		final int[] runs = { 0 };
		final Runnable action = new Runnable() {
			@Override
			public void run() {
				runs[0]++;
			}
		};

		MiscUtils.PrivacyUtils.runProtectedAction(activity, action, null);
		// This differs from the stored password only in the case of its last letter, so it shows
		// that the check is case-sensitive.
		AppDriver.type("open sesamE");
		assertEquals(0, runs[0]);
		// refused: the prompt is back
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		AppDriver.type("open sesame");
		assertEquals(1, runs[0]);
		// just typed: no prompt until the password expires
		MiscUtils.PrivacyUtils.runProtectedAction(activity, action, null);
		assertEquals(2, runs[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
