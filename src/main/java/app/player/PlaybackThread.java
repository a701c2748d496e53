/*
 * Runs the polling loop for one playback session and posts its events through the player's
 * notifyState. Mode 0 simulates playback on a ProgressPlayer from the wall-clock time since
 * startTime. Any other mode follows an AudioPlayer's MediaPlayer position. Both post code 4 at the
 * start, code 2 about every 10 ms, and a final status of 1, or -1 when stopped, which notifyState
 * drops. The AudioPlayer loop also posts code 3 on entering a new range, and stops and resets the
 * MediaPlayer on exit.
 */
package app.player;

import app.util.Logger;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

public final class PlaybackThread extends Thread {

    public final int mode;
    public final PlayerBase player;

    public PlaybackThread(PlayerBase player, int mode) {
        this.mode = mode;
        this.player = player;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                ProgressPlayer player = (ProgressPlayer) this.player;
                ProgressPlayer.notifyState(player, 4, 0);
                for(;;) {
                    // Finishing normally reports 1; a stop request changes this to -1.
                    int status = 1;
                    try {
                        if (ProgressPlayer.stopping) {
                            status = -1;
                        } else {
                            // Elapsed milliseconds since startTime serve as the position; the loop
                            // ends once this reaches duration or playing turns false.
                            int millisPlayed = (int) (System.currentTimeMillis() - player.startTime);
                            if (millisPlayed < player.duration
                                    && player.playing) {
                                ProgressPlayer.notifyState(player, 2,
                                        millisPlayed);
                                sleep(10);

                                // playing is checked again after the sleep, so a pause during the
                                // sleep ends the loop without a further tick.
                                if (player.playing)
                                    continue;
                            }
                        }
                    } catch (InterruptedException error) {
                        Logger.log(this, error.toString());
                    }

                    player.playing = false;
                    // The static flag is cleared on exit so the next session does not stop at
                    // once.
                    ProgressPlayer.stopping = false;
                    ProgressPlayer.notifyState(player, status, 0);
                    return;
                }
            }
            default: {
                AudioPlayer audioPlayer = (AudioPlayer)player;
                AudioPlayer.notifyState(audioPlayer, 4, 0);
                final ArrayList ranges = audioPlayer.ranges;
                int status = 1;
                // The last range's end is the stop limit; with no ranges, playback runs until the
                // player stops.
                int endLimit = ranges.isEmpty() ? Integer.MAX_VALUE : ((Range) ranges.get(ranges.size() - 1)).end;

                // Speed and pitch set before the player was ready are applied again here.
                audioPlayer.setSpeed(audioPlayer.speed);
                final float pitch = audioPlayer.pitch;
                final MediaPlayer mediaPlayer = audioPlayer.mediaPlayer;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        PlaybackParams params = new PlaybackParams();
                        params.setPitch(pitch);
                        mediaPlayer.setPlaybackParams(params);
                        audioPlayer.pitch = pitch;
                    } catch (IllegalStateException ignored) {
                        audioPlayer.pitch = pitch;
                    } catch (IllegalArgumentException error) {
                        Logger.log(audioPlayer, error.toString());
                    }
                }

                // The starting range is the first one whose end lies past the current position;
                // with ranges 0–5000 and 5000–9000 and position 6000, it is the second.
                int position = mediaPlayer.getCurrentPosition();

                Range current = null;
                for (Object item : ranges) {
                    Range range = (Range) item;
                    if (position < range.end) {
                        current = range;
                        break;
                    }
                }

                try {
                    while (true) {
                        int msec;
                        // Safety margin before the end limit, growing with speed and never below
                        // 30 ms: speed 1.0 gives 20, raised to 30, and speed 2.0 gives 270.
                        int lowerBound = (int)((audioPlayer.speed - 1.0D) * 250.0D + 20.0D);

                        if (lowerBound < 30) {
                            msec = 30;
                        }
                        else {
                            msec = lowerBound;
                        }

                        if (AudioPlayer.stopping) {
                            status = -1;
                            break;
                        }

                        // From here on, lowerBound holds the current position in milliseconds.
                        lowerBound = mediaPlayer.getCurrentPosition();

                        // Stops within the margin of the limit; for example, with end 9000 at
                        // speed 1.0 the loop stops at position 8970 or later.
                        if (lowerBound >= endLimit - msec || !mediaPlayer.isPlaying()) {
                            break;
                        }

                        // moved past the current range: find the next one and report it
                        if (current != null && lowerBound >= current.end) {
                            // Searches again from the first range; code 3 is posted only if some
                            // range still ends after the position.
                            current = null;
                            Iterator iter = ranges.iterator();
                            while (iter.hasNext()) {
                                Range range1 = (Range) iter.next();
                                if (lowerBound >= range1.end) continue;
                                current = range1;
                                break;
                            }
                            if (current != null)
                                AudioPlayer.notifyState(audioPlayer, 3, lowerBound);
                        }

                        AudioPlayer.notifyState(audioPlayer, 2, lowerBound);
                        sleep(10L);

                        if (!mediaPlayer.isPlaying()) {
                            break;
                        }
                    }
                } catch (InterruptedException error) {
                    Logger.log(this, error.toString());
                }

                // Stopped and reset here before the final status is posted.
                mediaPlayer.stop();
                mediaPlayer.reset();
                AudioPlayer.notifyState(audioPlayer, status, 0);
                return;
            }
        }
    }
}
