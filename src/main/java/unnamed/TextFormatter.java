/*
 * Escapes a CharSequence for HTML through the Android Html.escapeHtml helper.
 */
package unnamed;

import android.text.Html;

class TextFormatter {
    public static String escapeHtml(CharSequence s) {
        return Html.escapeHtml(s);
    }
}
