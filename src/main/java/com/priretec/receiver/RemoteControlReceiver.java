/*
 * Receives media button broadcasts as well as the service's own control broadcasts. A media button
 * key event goes straight to the static keyListener when one is set. Anything else, including a
 * media button intent with no listener or no key event, is forwarded with its action to
 * BackgroundPlaybackService, which turns the action into a key event.
 */
package com.priretec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import bible.core.control.MediaKeyHandler;

import com.priretec.service.BackgroundPlaybackService;

public class RemoteControlReceiver extends BroadcastReceiver {
    /**
     * Static, so a listener set from one place is seen by every receiver instance and by the
     * service.
     */
    public static MediaKeyListener keyListener;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean handled = false;

        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // Handle with the registered listener
            if (keyListener != null) {
                KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                if (event != null) {
                    ((MediaKeyHandler) keyListener).handleKeyEvent(event);
                    handled = true;
                }
            }
        }

        if (!handled) {
            // Handle in the background service
            final Intent serviceIntent = new Intent(context, BackgroundPlaybackService.class);
            serviceIntent.setAction(intent.getAction());
            // From API 26, a service started from the background must be started as a foreground
            // service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }

    public interface MediaKeyListener {
    }
}
