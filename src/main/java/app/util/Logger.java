/*
 * Thin wrapper over android.util.Log and simple dialogs. Every logging overload ends in
 * log(priority, source, message), which picks a tag from source and prints the message. The many
 * same-shape methods differ only in the priority they fix. showError also shows a toast, and
 * showDialog shows an HTML message with OK and Cancel.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

// Static logging facade; the tag is the given string or the caller's class name.
public final class Logger {
    /**
     * Only debug checks this flag; all other levels always log.
     */
    public static boolean DEBUG = true;

    private static String tag(Object source) {
        if (source instanceof String) return (String) source;
        // A String source is the tag itself, an instance of StreamProxy gives "StreamProxy", and
        // null gives "Bible".
        return source == null ? "Bible" : source.getClass().getSimpleName();
    }

    public static void log(int priority, Object source, String message) {
        // String.valueOf turns a null message into the text "null", since Log.println rejects a
        // null message.
        Log.println(priority, tag(source), String.valueOf(message));
    }

    public static void log(Object source, String message) { log(Log.INFO, source, message); }

    public static void logMessage(int priority, String tag, String message) { log(priority, tag, message); }

    public static void logFor(Object source, String message) { log(Log.INFO, source, message); }

    public static void logFrom(Object source, String message) { log(Log.INFO, source, message); }

    public static void logForObject(Object source, String message) { log(Log.INFO, source, message); }

    public static void logWithTag(String tag, String message) { log(Log.INFO, tag, message); }

    public static void print(Object source, String message) { log(Log.INFO, source, message); }

    public static void debug(Object source, String message) {
        if (DEBUG) log(Log.DEBUG, source, message);
    }

    public static void warn(Object source, String message) { log(Log.WARN, source, message); }

    public static void logWarning(Object source, String message) { log(Log.WARN, source, message); }

    public static void error(Object source, String message) { log(Log.ERROR, source, message); }

    public static void logError(Object source, String message) { log(Log.ERROR, source, message); }

    // Logs and shows the message to the user.
    public static void showError(Fragment fragment, String message) {
        error(fragment, message);
        // The toast is skipped when the fragment has no context, but the error is still logged.
        if (fragment.getContext() != null) Toast.makeText(fragment.getContext(), message, Toast.LENGTH_LONG).show();
    }

    // The message is HTML.
    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(TextUtil.toSpannedHtml(message))
                .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, null).show();
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // Shows the same dialog as showDialog, with the same OK and Cancel buttons.
        showDialog(context, title, message, listener);
    }
}
