package app.player;

import android.media.MediaPlayer;

import java.util.ArrayList;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer player;

    public PreparedListener(AudioPlayer player) {
        this.player = player;
    }

    /**
     * Seeks to the first range's start, or to 0. The seek completion then starts playback.
     */
    public void onPrepared(MediaPlayer mp) {
        AudioPlayer player = this.player;
        ArrayList ranges = player.ranges;
        int target = 0;
        if (!ranges.isEmpty())
            target = ((Range)ranges.get(0)).start;
        player.mediaPlayer.seekTo(target);
    }
}
