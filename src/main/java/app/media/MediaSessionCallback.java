/*
 * Maps media session transport controls onto the playback service. Each callback passes an action
 * string to the static MediaPlaybackService.sendAction, using the service held since construction.
 * Every control except stop then records the matching playback state on that same service.
 */
package app.media;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.util.Logger;

public final class MediaSessionCallback extends MediaSessionCompat.Callback {
    public final MediaPlaybackService service;
    public MediaSessionCallback(MediaPlaybackService service) {
        this.service = service;
    }

    @Override
    public final void onPause() {
        MediaPlaybackService service = this.service;
        MediaPlaybackService.sendAction(service, "com.priretec.service.ACTION_PAUSE");
        // The state is set only after the action has been sent to the service.
        service.setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    public final void onPlay() {
        MediaPlaybackService service = this.service;
        MediaPlaybackService.sendAction(service, "com.priretec.service.ACTION_PLAY");
        service.setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public final void onSkipToNext() {
        MediaPlaybackService service = this.service;
        MediaPlaybackService.sendAction(service, "com.priretec.service.ACTION_NEXT");
        // Skipping in either direction reports STATE_PLAYING, so a skip issued while paused marks
        // the session as playing.
        service.setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public final void onSkipToPrevious() {
        MediaPlaybackService service = this.service;
        MediaPlaybackService.sendAction(service, "com.priretec.service.ACTION_PREVIOUS");
        service.setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Override
    public final void onStop() {
        Logger.log("MediaSession", "ACTION_STOP");

        // Stop sends its action without calling setPlaybackState, so the reported state stays
        // whatever was last set.
        MediaPlaybackService.sendAction(service, "com.priretec.service.ACTION_STOP");
    }
}
