/*
 * Decodes %-escapes with Uri.decode; for example, "%3Cb%3E" becomes "<b>".
 */
package app.util;

import android.net.Uri;

// Turns the text of a popup:// link back into its html (the %-escapes the WebView adds are decoded).
public final class RubyTextStripper {
    public static String strip(String text) {
        return Uri.decode(text);
    }
}
