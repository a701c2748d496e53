/*
 * Parses HTML into styled text using the legacy flag of the flags overload.
 */
package app.util;

import android.text.Html;
import android.text.Spanned;

public abstract class HtmlUtils {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
