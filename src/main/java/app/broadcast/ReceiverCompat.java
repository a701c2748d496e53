/*
 * Wraps broadcast receiver registration and foreground service start behind static helpers.
 * registerReceiverCompat chooses between two Context.registerReceiver overloads, depending on
 * whether the not-exported flag is set with no permission. startForegroundServiceCompat forwards
 * straight to Context.startForegroundService.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.util.PathUtils;

import com.priretec.book.BookStore;

public abstract class ReceiverCompat {
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String permissions, Handler handler, int flags) {
        // Only this combination takes the permission path; a caller-supplied permission skips it
        // even when the not-exported bit is set.
        if((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && permissions == null) {
            // A not-exported receiver without an explicit permission is protected by the app's own
            // "DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", which must be granted to this application.
            final String FLAG_NOT_EXPORTED_PERM = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            int permStatus = BookStore.checkPermission(context, FLAG_NOT_EXPORTED_PERM);
            if (permStatus == PackageManager.PERMISSION_GRANTED) {
                return context.registerReceiver(receiver, filter, FLAG_NOT_EXPORTED_PERM, handler);
            } else {
                // An ungranted permission raises a RuntimeException naming it instead of
                // registering the receiver anyway.
                throw new RuntimeException(PathUtils.concat(
                        "Permission ", FLAG_NOT_EXPORTED_PERM,
                        " is required by your application to receive broadcasts, please add it to your manifest"
                ));
            }
        }

        // Flags are masked down to RECEIVER_VISIBLE_TO_INSTANT_APPS, so RECEIVER_EXPORTED |
        // RECEIVER_VISIBLE_TO_INSTANT_APPS reaches the platform as only the instant-apps bit.
        return context.registerReceiver(receiver, filter, permissions, handler, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
    }

    public static ComponentName startForegroundServiceCompat(Context context, Intent service) {
        return context.startForegroundService(service);
    }
}
