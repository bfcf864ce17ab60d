/*
 * Turns code snippets into HTML color spans and normalizes their indentation. highlight runs a
 * Prettify parser over the code and wraps each parsed segment in a span whose color comes from a
 * fixed style-key table. correctIndentation is static and works on its own: it measures leading
 * spaces to find a common indent unit and margin, then rewrites each unit as a tab.
 */
package net.seltera.dathkg_reborn.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.seltera.dathkg_reborn.utils.DatStringUtils;
import net.seltera.dathkg_reborn.utils.MiscUtils;

import prettify.PrettifyParser;

import syntaxhighlight.ParseResult;
import syntaxhighlight.Parser;

public class DatCodePrettifier {

	private static DatCodePrettifier instance;
	private static final Map<String, String> styleColors = buildStyleColors();

	/**
	 * The instance is created lazily on the first call and reused after that.
	 */
	public static DatCodePrettifier getInstance() {
		if (instance == null) {
			instance = new DatCodePrettifier();
		}
		return instance;
	}

	private static Map<String, String> buildStyleColors () {
		Map<String, String> ret = new HashMap<String, String>();
		ret.put("typ", "gold"); // type
		ret.put("kwd", "orange"); // keyword
		ret.put("lit", "teal"); // literal
		ret.put("com", "deepgrey"); // comment
		ret.put("str", "green"); // string
		ret.put("pun", "grey"); // punctuation
		ret.put("pln", "unknown"); // plaintext
		return ret;
	}

	/**
	 * Corrects indentation of code to the left as much as possible.
	 */
	public static String correctIndentation(String wsload, String nl) {
		int spcount, linecount = 0;
		String wsrun = "", wsline[];
		// Tabs count as two spaces before anything is measured, so tab-indented and space-indented
		// lines share one unit.
		wsrun = wsload.replace("\t", "  ");
		wsline = wsrun.split(nl);
		ArrayList<Integer> wsleft = new ArrayList<Integer>();
		for (String wsl : wsline) {
			spcount = 0;
			// empty and whitespace-only lines are skipped
			boolean wsrunbreak = true;
			// An empty line never enters this loop, so it keeps wsrunbreak true and is skipped as
			// well.
			for (int j = 0; j < wsl.length(); j++) {
				if (wsl.trim().isEmpty()) {
					wsrunbreak = true;
					break;
				}
				if (wsl.charAt(j) != ' ') {
					wsrunbreak = false;
					break;
				} else {
					spcount++;
				}
			}
			if (!wsrunbreak) {
				wsleft.add(spcount);
			}
		}
		int runtimeleft = 0;
		// The unit comes from MiscUtils.gcd only when there are at least two non-blank lines; with
		// fewer, it stays 0.
		if (wsleft.size() >= 2) {
			runtimeleft = MiscUtils.gcd(wsleft);
		}
		// A zero unit returns the text unchanged except for one added trailing newline.
		if (runtimeleft == 0) {
			wsrun = wsload.concat(nl);
		} else {
			int minwsleft = 0;
			if (!wsleft.isEmpty()) {
				minwsleft = Collections.min(wsleft);
			}
			wsrun = "";
			for (final String wsl : wsline) {
				linecount++;
				// Empty lines are dropped from the output, while whitespace-only lines shorter
				// than the margin become empty strings.
				if (wsl.isEmpty()) {
					continue;
				}
				// Strips the common left margin, then turns each leading run of one indent unit into a
				// tab. For example, indents 4 and 8 give unit 4 and margin 4, so 8 becomes one
				// tab.
				wsrun = wsrun.concat((minwsleft > wsl.length() ? "" : wsl.substring(
						minwsleft, wsl.length())).replaceAll("\\G" + DatStringUtils.repeat(" ", runtimeleft), "\t"));
				if (linecount != wsline.length) {
					wsrun = wsrun.concat(nl).replace("&lt;", "\uFE64").replace("&gt;", "\uFE65");
				} else {
					wsrun = wsrun.concat(nl);
				}
			}
		}
		return wsrun;
	}

	private final Parser parser;

	public DatCodePrettifier() {
		parser = new PrettifyParser();
	}

	public String highlight(String language, String code) {
		StringBuilder sb = new StringBuilder();

		for (ParseResult result : parser.parse(language, code)) {
			// Only the first style key of each segment picks its color, and the segment text is
			// cut from the original code by offset and length.
			String style = result.getStyleKeys().get(0);
			int offset = result.getOffset();
			String segment = code.substring(offset, offset + result.getLength());

			sb.append(String.format("<span style='color: %s;'>%s</span>", colorForStyle(style), segment));
		}

		return sb.toString();
	}

	private String colorForStyle(String style) {
		// Style keys missing from the table fall back to the plain-text color.
		return styleColors.containsKey(style) ? styleColors.get(style) : styleColors.get("pln");
	}

}
