/*
 * Keeps audio playback running in the foreground with a media-style notification and turns control
 * requests into media key events. The notification's stop, play/pause and previous actions send
 * broadcasts that the registered RemoteControlReceiver forwards back here as start commands.
 * onStartCommand maps each action to a key code and passes a KeyEvent to
 * RemoteControlReceiver.keyListener. The static activityClass must be set before the service is
 * created, because onCreate builds the notification, registers for media buttons and calls
 * startForeground only when it is non-null.
 */
package com.priretec.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.IBinder;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import bible.core.control.MediaKeyHandler;
import bible.core.media.AudioPlayer;
import bible.core.util.Logger;

import com.priretec.receiver.RemoteControlReceiver;

public class BackgroundPlaybackService extends Service {
	public static Class activityClass;
	public final AudioPlayer player = AudioPlayer.INSTANCE;
	public final RemoteControlReceiver controlReceiver = new RemoteControlReceiver();
	public ComponentName mediaButtonReceiver;
	public AudioManager audioManager;
	/**
	 * Static and starts true; it is set false when onCreate goes foreground or when any start
	 * command arrives, and nothing here sets it back to true.
	 */
	public static boolean idle = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.priretec.service.ACTION_STOP");
		intentFilter.addAction("com.priretec.service.ACTION_PLAYPAUSE");
		intentFilter.addAction("com.priretec.service.ACTION_PREVIOUS");

		// Registered here and unregistered in onDestroy, so the service receives the
		// notification's action broadcasts for its whole life.
		registerReceiver(controlReceiver, intentFilter);

		if (activityClass != null) {
			idle = false;

			final Intent notificationIntent = new Intent(BackgroundPlaybackService.this, activityClass);
			// FLAG_ONE_SHOT lets the content intent fire only once.
			final PendingIntent pendingIntent = PendingIntent.getActivity(BackgroundPlaybackService.this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			Bitmap icon = BitmapFactory.decodeResource(getResources(), 2131165340);

			Intent stopIntent = new Intent("com.priretec.service.ACTION_STOP");
			// Distinct actions and request codes 0, 2 and 3 keep the three broadcast
			// PendingIntents separate, and FLAG_UPDATE_CURRENT refreshes an existing one instead
			// of making another.
			PendingIntent pendingStopIntent = PendingIntent.getBroadcast(BackgroundPlaybackService.this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent playPauseIntent = new Intent("com.priretec.service.ACTION_PLAYPAUSE");
			PendingIntent pendingPlayPauseIntent = PendingIntent.getBroadcast(BackgroundPlaybackService.this, 2, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Intent previousIntent = new Intent("com.priretec.service.ACTION_PREVIOUS");
			PendingIntent pendingPreviousIntent = PendingIntent.getBroadcast(BackgroundPlaybackService.this, 3, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Stays empty below API 26, where NotificationCompat does not use a channel.
			String NOTIFICATION_CHANNEL_ID = "";
			// Create NotificationChannel required for API 26+
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				NOTIFICATION_CHANNEL_ID = "DokodemoBible";
				CharSequence name = "DokodemoBibleService";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);

				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				NotificationManager service = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				service.createNotificationChannel(mChannel);
			}

			// Action order matters: the compact view shows index 0 only, which is the first action
			// added.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(BackgroundPlaybackService.this, NOTIFICATION_CHANNEL_ID)
					.setAutoCancel(true) // Dismiss when tapped
					.setContentIntent(pendingIntent) // Opens the activity
					.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
					.setLargeIcon(icon)
					.addAction(2131165389, "Stop", pendingStopIntent)
					.addAction(android.R.drawable.ic_media_rew, "Next", pendingPreviousIntent)
					.addAction(android.R.drawable.ic_media_pause, "Pause", pendingPlayPauseIntent)
					.setWhen(System.currentTimeMillis())
					.setContentTitle(getString(2131623982))
					.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0 /* indexes of actions to show in compact view */))
					.setContentText(getString(2131623988))
					.setTicker(getString(2131623988))
					.setSmallIcon(2131165373);

			// Register the media button receiver
			if (mediaButtonReceiver == null && audioManager != null) {
				mediaButtonReceiver = new ComponentName(BackgroundPlaybackService.this, RemoteControlReceiver.class);
				audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
			}

			// The same notification id is dropped by stopForeground(true) in onDestroy.
			startForeground(1337, builder.build());
		}
	}

	@Override
	public void onDestroy() {
		// The player is stopped only if it is playing, but the toast shows whenever idle is false.
		if (!idle) {
			// Stop playback
			if (player.isPlaying()) {
				player.stop();
			}
			Toast.makeText(BackgroundPlaybackService.this, "Release", Toast.LENGTH_SHORT).show();
		}

		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(controlReceiver);

		if (mediaButtonReceiver != null && audioManager != null) {
			audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
			// Clearing the field after unregistering means a later pass skips the unregister call.
			mediaButtonReceiver = null;
		}

		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any start command marks the service active, even one with a null intent.
		idle = false;

		if (intent != null) {
			if (intent.getAction() != null) {
				// An action outside the four cases leaves keyCode at 0, and an event with that
				// code is still logged and dispatched.
				int keyCode = 0;
				switch (intent.getAction()) {
					case "com.priretec.service.ACTION_PLAYPAUSE":
						keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
						break;
					case "com.priretec.service.ACTION_STOP":
						keyCode = KeyEvent.KEYCODE_MEDIA_STOP;
						break;
					case "com.priretec.service.ACTION_PREVIOUS":
						keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
						break;
					case "com.priretec.service.ACTION_NEXT":
						keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
						break;
				}

				// Level 6 is the value of Log.ERROR.
				Logger.log(6, BackgroundPlaybackService.this, intent.getAction() + " " + keyCode);

				KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
				if (RemoteControlReceiver.keyListener != null) {
					((MediaKeyHandler) RemoteControlReceiver.keyListener).handleKeyEvent(event);
				}
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed and call this
		// again with a null intent, which the check above skips.
		return START_STICKY;
	}
}
