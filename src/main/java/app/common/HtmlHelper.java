/*
 * Static helpers whose state lives in process-wide fields: one click timestamp shared by every
 * caller, a fullscreen flag and ruby character data. Several public names only forward to one
 * method, for debouncing, text preparation or dialog styling.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import app.util.TextUtil;
import java.util.HashSet;

// UI and text helpers shared by the screens: click debounce, full-screen flag, keyboard, ruby text.
public final class HtmlHelper {
    public static boolean fullscreen;
    public static char[] readingKanji;
    public static HashSet<Character> rubyKanji;
    /**
     * Starts far in the past, so the first click passes, and halving Long.MIN_VALUE keeps now
     * minus this value from overflowing.
     */
    private static long lastClickTime = Long.MIN_VALUE / 2;

    // False for a second tap within 500 ms of the last accepted one.
    public static boolean isClickAllowed() {
        // elapsedRealtime is monotonic, so changes to the wall clock can't block or let through
        // clicks.
        long now = SystemClock.elapsedRealtime();
        // Example: after a tap accepted at 1000 ms, a tap at 1400 is refused without moving the
        // window, and one at 1500 passes.
        if (now - lastClickTime < 500) return false;
        lastClickTime = now;
        return true;
    }

    /**
     * isEnabled, canHandleClick and allowClick share the same timestamp, so two of them checked
     * for one tap refuse the second.
     */
    public static boolean isEnabled() { return isClickAllowed(); }

    public static boolean canHandleClick() { return isClickAllowed(); }

    public static boolean allowClick() { return isClickAllowed(); }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String readingAt(int start, int end, String text) {
        // Throws StringIndexOutOfBoundsException when start or end falls outside text or start is
        // greater than end.
        return text.substring(start, end);
    }

    // Ruby markup ｜base《reading》: with stripRuby only the base text is kept.
    public static String prepareText(String text, boolean stripRuby) {
        if (!stripRuby) return text;
        // Example: "｜神《かみ》" becomes "神"; a 《 with no closing 》 is left in place.
        return text.replaceAll("《[^》]*》", "").replace("｜", "");
    }

    public static String fromHtml(String html, boolean stripRuby) {
        // Ruby is stripped before the HTML is converted, and toString keeps only the characters of
        // the converted result.
        return TextUtil.toSpannedHtml(prepareText(html, stripRuby)).toString();
    }

    public static String toPlainText(String html, boolean stripRuby) { return fromHtml(html, stripRuby); }

    public static void styleDialog(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(true);
    }

    public static void applyStyle(Dialog dialog) { styleDialog(dialog); }

    public static void applyToDialog(Dialog dialog) { styleDialog(dialog); }

    public static void prepareDialog(Dialog dialog) { styleDialog(dialog); }
}
