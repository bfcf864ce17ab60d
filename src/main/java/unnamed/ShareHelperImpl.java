/*
 * Share menu helper that attaches a chooser intent to a menu item and turns plain text into
 * HTML-safe text. formatText escapes the whole sequence: angle brackets and ampersands become
 * entities, characters below space or above '~' become numeric references, and runs of spaces are
 * kept with non-breaking spaces.
 */
package unnamed;

import android.support.v4.app.ShareCompat;
import android.view.MenuItem;

public class ShareHelperImpl implements ShareMenuHelper {

    @Override
    public void configureShare(MenuItem item, ShareCompat.IntentBuilder shareIntent) {
        item.setIntent(shareIntent.createChooserIntent());
    }

    @Override
    public String formatText(CharSequence text) {
        StringBuilder out = new StringBuilder();
        appendEscaped(out, text, 0, text.length());
        return out.toString();
    }

    private static void appendEscaped(StringBuilder out, CharSequence text,
                                      int start, int end) {
        // i is also advanced inside the space branch, so each space in a run is consumed once.
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c > 0x7E || c < ' ') {
                out.append("&#").append((int) c).append(";");
            } else if (c == ' ') {
                // In a run of spaces, all but the last become "&nbsp;" and the last stays a plain
                // space, so three spaces become "&nbsp;&nbsp; ".
                while (i + 1 < end && (text.charAt(i + 1) == ' ')) {
                    out.append("&nbsp;");
                    i++;
                }
                out.append(' ');
            } else {
                out.append(c);
            }
        }
    }
}
