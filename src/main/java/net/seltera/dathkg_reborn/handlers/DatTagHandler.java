/*
 * Turns tags that Html.fromHtml does not handle itself into spans on the Editable being built:
 * quote bars, colors and sizes from span styles, alignment, underline, strikethrough, code blocks
 * and clickable quotes. The parser calls handleTag once when a tag opens and once when it closes,
 * and applySpan turns that pair into a marker followed by a real span over the text in between.
 * Style strings are read from the element's attributes when it opens and kept on a stack until it
 * closes. Color and size values are resolved from app resources prefixed "hkg_".
 */
package net.seltera.dathkg_reborn.handlers;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.seltera.dathkg_reborn.R;
import net.seltera.dathkg_reborn.activities.MainActivity;
import net.seltera.dathkg_reborn.data.DatColorTheme;
import net.seltera.dathkg_reborn.data.DatColorType;
import net.seltera.dathkg_reborn.data.HKGPost;
import net.seltera.dathkg_reborn.interfaces.QuoteClickCallback;
import net.seltera.dathkg_reborn.widgets.BlockQuoteSpan;
import net.seltera.dathkg_reborn.widgets.ClickableQuoteSpan;

import org.xml.sax.XMLReader;

public class DatTagHandler implements Html.TagHandler {

    /**
     * Per-tag stacks of style attribute strings; only "span" uses one. A closing tag carries no
     * attributes, so the close pops the style pushed by its matching open to learn which span to
     * finish.
     */
    private final HashMap<String, List<String>> styleStacks = new HashMap<>();

    @ColorRes
    public static int getColorRes(String res) {
        // Maps a style name to the color resource "hkg_<name>" in the app package, using
        // MainActivity's resources rather than the handler's context. Returns 0 when no such
        // resource exists.
        return MainActivity.getInstance().getResources().getIdentifier("hkg_".concat(res),
                                                                       "color", MainActivity
                                                                               .getInstance()
                                                                               .getPackageName());
    }

    public static int getInt(String res) {
        // Same lookup as getColorRes, but for an integer resource "hkg_<name>".
        int identifier = MainActivity.getInstance().getResources().getIdentifier("hkg_".concat(res),
                                                                                 "integer",
                                                                                 MainActivity.
                                                                                         getInstance().
                                                                                         getPackageName());
        int ret = 0;
        try {
            // A missing resource gives identifier 0, and getInteger on it throws and is swallowed,
            // so 0 means "not found". A resource whose value is 0 cannot be told apart from a
            // missing one.
            ret = MainActivity.getInstance().getResources().getInteger(identifier);
        } catch (Exception ignored) {

        }
        return ret;
    }

    /**
     * Index handed to each ClickableQuoteSpan. It rises by one after each closed quoteclick, so
     * the first quote in the post gets 0, the second 1, and so on.
     */
    private int quoteCount = 0;

    private Context context;

    private final HKGPost post;


    public DatTagHandler(Context context, HKGPost post) {
        this.context = context;
        this.post = post;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void handleTag(boolean opening, String tag, Editable output,
                          XMLReader xmlReader) {
        // The catch below prints index errors from span bookkeeping and returns, so one malformed
        // tag does not abort the rest of the HTML conversion.
        try {
            switch (tag) {
                case "replyquote":
                    // Every case passes the same span class on open and on close, because the
                    // close looks up the open's marker by class.
                    applySpan(opening, output,
                              new BlockQuoteSpan(DatColorTheme.getColor(context, DatColorType.TITLE_INDICATOR_LINE_COLOR), context.getResources()
                                                                                                                                   .getDisplayMetrics().density));
                    break;

                case "span":
                    String styleStackString = null;
                    if (opening) {
                        // Read the element's attributes from the XML reader via reflection.
                        HashMap<String, String> attributes = readElementAttributes(xmlReader);
                        // A span without a style attribute pushes null. This keeps pushes and pops
                        // paired while producing no span on either side.
                        styleStackString = attributes.get("style");
                        getStyleStack(tag).add(styleStackString);
                    } else {
                        // A stray closing tag with an empty stack leaves the style null and does
                        // nothing.
                        if (!getStyleStack(tag).isEmpty()) {
                            styleStackString =
                                    getStyleStack(tag).remove(getStyleStack(tag).size() - 1);
                        }
                    }
                    if (styleStackString != null) {
                        // The popped string equals the pushed one, so open and close take the same
                        // branch below and use the same span class. Example: "color: red;" becomes
                        // "red" and is looked up as hkg_red.
                        if (styleStackString.startsWith("color")) {
                            int colorResourceId = getColorRes(styleStackString.replace("color:", "")
                                                                              .replace(";", "")
                                                                              .trim());
                            // These four dark colors are passed through
                            // DatColorTheme.whiteThemeColor instead of being used as stored.
                            if (colorResourceId == R.color.hkg_black ||
                                colorResourceId == R.color.hkg_darkblue ||
                                colorResourceId == R.color.hkg_navy ||
                                colorResourceId == R.color.hkg_blue) {
                                applySpan(opening, output,
                                          new ForegroundColorSpan(DatColorTheme.whiteThemeColor(context, colorResourceId)));
                            } else if (colorResourceId != 0) {
                                // Other colors are read as stored. Unknown names resolved to 0
                                // above and add no span.
                                applySpan(opening, output,
                                          new ForegroundColorSpan(context.getResources()
                                                                         .getColor(
                                                                                 colorResourceId)));
                            }
                        } else if (styleStackString.startsWith("font-size")) {
                            // Example: "font-size: x-large;" becomes "x_large", which is looked up
                            // as the integer hkg_x_large.
                            String fontSizeStyleResourceName = styleStackString.replace("font-size:",
                                                                                   "")
                                                                               .replace(";", "")
                                                                               .replace("-", "_")
                                                                               .trim();
                            // The integer is a percentage: a stored value of 150 gives
                            // RelativeSizeSpan(1.5f). A result of 0 (missing) adds nothing.
                            int fontSizePercent = getInt(fontSizeStyleResourceName);
                            if (fontSizePercent != 0) {
                                applySpan(opening, output, new RelativeSizeSpan(
                                        fontSizePercent / 100.0f));
                            }
                        }
                    }

                    break;

                case "right":
                    // ALIGN_OPPOSITE is the right edge for left-to-right text.
                    applySpan(opening, output,
                              new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE));
                    break;

                case "center":
                    applySpan(opening, output,
                              new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
                    break;

                case "left":
                    applySpan(opening, output,
                              new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL));
                    break;

                case "ins":
                    applySpan(opening, output, new UnderlineSpan());
                    break;

                case "del":
                    applySpan(opening, output, new StrikethroughSpan());
                    break;

                case "pre":
                case "code":
                    // pre and code both get the same three spans: a separator bar, monospace and
                    // text at 60 percent size. Each of the three is closed by finding its own
                    // class's marker.
                    applySpan(opening, output,
                              new BlockQuoteSpan(context.getResources().getColor(R.color.hkg_code_separator_line_color),
                                                 context.getResources().getDisplayMetrics().density));
                    applySpan(opening, output, new TypefaceSpan("monospace"));
                    applySpan(opening, output, new RelativeSizeSpan(0.6F));
                    break;

                case "quoteclick":
                    // Clickable quotes need a context that implements the callback and the
                    // "reply_disable_to_click" preference switched off. Otherwise the tag adds
                    // nothing and the counter does not move.
                    if (context instanceof QuoteClickCallback && !MainActivity.getSP(context)
                                                                              .getBoolean(
                                                                                      "reply_disable_to_click",
                                                                                      Boolean.FALSE)) {
                        applySpan(opening, output,
                                  new ClickableQuoteSpan((QuoteClickCallback) context, post,
                                                         quoteCount));

                        // Counting on close keeps the index the same for a quote's open call and
                        // its close call.
                        if (!opening)
                            quoteCount++;
                    }
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening drops a zero-length SPAN_MARK_MARK marker at the current end of output. Closing
     * finds the newest such marker of the span's class, removes it and attaches the given span
     * over the text in between. Example: output is "ab", an ins opens (marker at 2), "cd" is
     * appended, then the ins closes, so an UnderlineSpan covers 2..4. The object passed on opening
     * serves only as the marker.
     */
    private void applySpan(boolean opening, Editable output, Object span) {
        int len = output.length();

        if (opening) {
            output.setSpan(span, len, len, Spannable.SPAN_MARK_MARK);
        } else {
            Object span2 = findSpanWithFlag(output, span.getClass());
            int where = output.getSpanStart(span2);
            output.removeSpan(span2);
            // An element that wrapped no text leaves no span.
            if (where != len) {
                output.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private Object findSpanWithFlag(Editable output, @SuppressWarnings("rawtypes") Class classType) {
        // Scans backwards through getSpans' result and returns the last span still flagged
        // SPAN_MARK_MARK. Finished spans carry EXCLUSIVE_EXCLUSIVE and are skipped. Returns null
        // when no marker of the class is found.
        Object[] objs = output.getSpans(0, output.length(), classType);
        if (objs.length == 0) {
            return null;
        } else {
            for (int i = objs.length; i > 0; i--) {
                if (output.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                    return objs[i - 1];
                }
            }
            return null;
        }
    }

    private List<String> getStyleStack(String tag) {
        // Creates and stores an empty stack the first time a tag is seen.
        List<String> stack = styleStacks.get(tag);
        if (stack == null) {
            stack = new ArrayList<>();
            styleStacks.put(tag, stack);
        }
        return stack;
    }

    /**
     * Reads attributes by reflection from the parser's private fields: theNewElement, then its
     * theAtts, then that object's data array and length. Each attribute takes five slots in data,
     * with the name at offset 1 and the value at offset 4, so attribute i maps data[5i+1] to
     * data[5i+4]. Any failure prints the trace and yields an empty map.
     */
    private HashMap<String, String> readElementAttributes(XMLReader xmlReader) {
        HashMap<String, String> attributes = new HashMap<>();

        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            for (int i = 0; i < len; i++) {
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attributes;
    }

}
