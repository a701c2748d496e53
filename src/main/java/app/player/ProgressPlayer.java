/*
 * Simulates playback with no audio. PlaybackThread mode 0 treats the time since startTime as the
 * position, up to duration, and posts progress through this player's own handler. stopPlayback
 * sets the static stopping flag and joins the thread with listener cleared, then restores
 * listener.
 */
package app.player;

import app.util.Logger;

import android.os.Looper;
import android.os.Message;

import com.priretec.book.SpeechController;

public final class ProgressPlayer extends PlayerBase {
    /**
     * Static, so it is shared by every ProgressPlayer; it is set by stopPlayback and cleared by
     * the playback thread when it exits.
     */
    public static boolean stopping;
    public final PlaybackHandler handler = new PlaybackHandler(Looper.getMainLooper());
    public float speed = 1.0F;
    /**
     * Length of the simulated playback in milliseconds; it also sets the progress bar maximum.
     */
    public int duration;
    public PlaybackThread thread;
    /**
     * Wall-clock start in System.currentTimeMillis units; the thread subtracts it from the current
     * time.
     */
    public long startTime;
    public int position = 0;
    public boolean playing = false;

    /**
     * listener is cleared while joining, so notifyState from the exiting thread gives the handler null
     * callbacks and its messages are dropped. It is restored afterwards.
     */
    public synchronized void stopPlayback() {
        // Set before the join so that the polling loop exits at its next check.
        stopping = true;
        SpeechController controller = listener;
        listener = null;
        if (thread != null) {
            listener = null;
            if (thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException error) {
                    Logger.log(this, error.toString());
                }
            }
            thread = null;
            listener = null;
        }
        listener = controller;
    }

    /**
     * Same as AudioPlayer.notifyState; Message.obtain already sets what from state.
     */
    public static void notifyState(ProgressPlayer player, int state, int msecPos) {
        if (state == -1)
            return;

        PlaybackHandler handler = player.handler;
        Message msg = Message.obtain(handler, state);
        msg.arg1 = msecPos;
        handler.owner = player;
        handler.callbacks = player.listener;
        handler.sendMessage(msg);
    }
}
