/*
 * Starts playback once a seek completes, creating a mode-1 PlaybackThread and starting the
 * MediaPlayer only when no thread exists yet.
 */
package app.player;

import app.util.Logger;

import android.media.MediaPlayer;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final AudioPlayer player;

    public SeekCompleteListener(AudioPlayer player) {
        this.player = player;
    }
    public void onSeekComplete(MediaPlayer mp)
    {
        int pos = 0;
        AudioPlayer player = this.player;
        if (player.proxy == null)
            pos = player.mediaPlayer.getCurrentPosition();
        // Because stopPlaybackThread sets the field to null, a seek made while a thread is still
        // running does not start a second one.
        if (player.playbackThread == null) {
            player.playbackThread = new PlaybackThread(player, 1);
            player.mediaPlayer.start();
            player.playbackThread.start();
        }
        else {
            Logger.log("i", "already seek");
        }
    }
}
