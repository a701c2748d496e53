/*
 * Releases the player captured at construction when playback completes, ignoring the MediaPlayer
 * passed to the callback.
 */
package app.media;

import android.media.MediaPlayer;

public final class ReleasingCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer player;
    public ReleasingCompletionListener(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        player.release();
    }
}
