/*
 * Plays one audio source through a MediaPlayer, which can be a local file, an app-private file, an
 * asset or a network URL, and reports events through a PlaybackHandler on the main looper. load
 * resets the player, sets the data source and prepares asynchronously. The PreparedListener and
 * SeekCompleteListener registered in the constructor then seek to the first range and start a
 * PlaybackThread, which polls the position and calls notifyState. Network sources are served
 * through a StreamProxy on a loopback port. stopPlayback and stopPlaybackThread clear listener
 * while joining threads, so late messages reach no controller, and restore it afterwards.
 */
package app.player;

import app.util.Logger;

import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.priretec.book.SpeechController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public final class AudioPlayer extends PlayerBase {
    public final MediaPlayer mediaPlayer;
    /**
     * Static, so it is shared by every AudioPlayer; the playback loop checks it on each pass and
     * ends with status -1, which notifyState drops.
     */
    public static boolean stopping;
    public PlaybackThread playbackThread;
    public float speed = 1.0F;
    public final PlaybackHandler handler;
    /**
     * Range list in milliseconds: the first start is the seek target after prepare, and the last
     * end is where the playback loop stops.
     */
    public final ArrayList ranges;
    public float pitch = 1.0F;
    public StreamProxy proxy;

    public AudioPlayer() {
        mediaPlayer = new MediaPlayer();
        handler = new PlaybackHandler(Looper.getMainLooper());
        ranges = new ArrayList();
        mediaPlayer.setOnPreparedListener(new PreparedListener(this));
        mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
    }

    /**
     * The player is reset before any setDataSource, and the old playback thread is joined before a
     * new source is set.
     */
    public void load(FragmentActivity context, String path) throws IOException {
        MediaPlayer player = this.mediaPlayer;

        player.reset();
        stopPlaybackThread();

        sourcePath = path;

        boolean networkUrl = URLUtil.isNetworkUrl(path);

        if (networkUrl) {
            // stream network audio through a local proxy
            StreamProxy newProxy = new StreamProxy();
            try {
                newProxy.serverSocket = new ServerSocket(0, 0,
                        InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
                // accept on this socket then fails with a timeout after 5000 ms instead of
                // blocking forever.
                newProxy.serverSocket.setSoTimeout(5000);  // set timeout before accept
            } catch (UnknownHostException error) { Logger.log(newProxy, error.toString());
            } catch (IOException error) { Logger.log(newProxy, error.toString()); }
            proxy = newProxy;

            Thread mProxyThread = new Thread(proxy);
            proxy.thread = mProxyThread;
            mProxyThread.start();
            // The original path is appended after the proxy's port, so the proxy receives it in
            // the request path.
            player.setDataSource(context, Uri.parse("http://127.0.0.1:" + proxy.serverSocket.getLocalPort() + "/" + path));
            player.prepareAsync();
        }
        else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Lookup order: the path as given, then the same path under the app's files directory,
            // then an asset; openFd throws IOException if no asset matches.
            if (!tryLoadFile(path) && !tryLoadFile(new File(context.getFilesDir(), path).getAbsolutePath())) {
                AssetFileDescriptor assFd = context.getAssets().openFd(path);
                player.setDataSource(assFd.getFileDescriptor(), assFd.getStartOffset(), assFd.getLength());
                assFd.close();
            }
            player.prepareAsync();
        }
    }

    /**
     * Returns false only when no file exists at path; the stream is closed once its descriptor has
     * been handed to setDataSource.
     */
    public boolean tryLoadFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        try (FileInputStream fis = new FileInputStream(file)) {
            mediaPlayer.setDataSource(fis.getFD());
        }
        return true;
    }

    /**
     * State codes are read by PlaybackHandler: 1 finished, 2 progress, 3 new range, 4 started; -1
     * is never posted. arg1 carries the position in milliseconds.
     */
    public static void notifyState(AudioPlayer player, int state, int msecPos) {
        if (state == -1)
            return;

        final PlaybackHandler handler = player.handler;
        Message msg = Message.obtain(handler, state);
        msg.arg1 = msecPos;
        msg.what = state;
        // owner and callbacks are fields of the shared handler and are read when the message is
        // handled, so a null listener at that time drops the message.
        handler.owner = player;
        handler.callbacks = player.listener;
        handler.sendMessage(msg);
    }

    /** Stops the player, its proxy and its playback thread */
    public synchronized void stopPlayback() {
        Logger.log(this, "isPlaying:"+ mediaPlayer.isPlaying());
        SpeechController controller = listener;
        listener = null;

        // stopped is set first and the proxy thread is then given up to 5 seconds to exit.
        StreamProxy proxy = this.proxy;
        if (proxy != null) {
            proxy.stopped = true;
            try {
                proxy.thread.join(5000L);
            } catch (InterruptedException error) { Logger.log(proxy, error.toString()); }
        }

        // stop() throws in states that do not allow it. The exception is swallowed so the thread
        // is still joined and listener is restored.
        try{
            // Stopping the player makes isPlaying false, which ends the playback loop, so the join
            // below can return.
            mediaPlayer.stop();
            mediaPlayer.reset();
        } catch (Exception e){
        }
        stopPlaybackThread();
        listener = controller;
    }

    /**
     * Joins without a timeout. listener is cleared meanwhile, so the final notifyState of the exiting
     * thread is dropped by the handler.
     */
    public void stopPlaybackThread() {
        if (playbackThread == null) {
            return;
        }
        // listener is cleared while joining, so any notifyState from the exiting thread reaches
        // the handler with null callbacks.
        SpeechController controller = listener;
        listener = null;

        if (playbackThread.isAlive()) {
            try {
                playbackThread.join();
            } catch (InterruptedException error) {
                Logger.log(this, error.toString());
            }
        }

        // Cleared so the next completed seek creates a new playback thread.
        playbackThread = null;
        listener = controller;
    }

    /**
     * Playback speed is applied only from API 23 (M). Below that level the speed is neither
     * applied nor stored.
     */
    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams params = new PlaybackParams();
                params.setSpeed(speed);
                mediaPlayer.setPlaybackParams(params);
                this.speed = speed;
            } catch (IllegalStateException ignored) {
            // In a state that rejects setPlaybackParams, the speed is still stored, and
            // PlaybackThread applies it again when it starts.
            this.speed = speed;
            } catch (IllegalArgumentException error) { Logger.log(this, error.toString()); }
        }
    }

    /**
     * null just clears the list. x becomes start and y becomes end unchanged, and both are
     * compared with MediaPlayer positions in milliseconds.
     */
    public void setRanges(Point[] new_ranges) {
        ranges.clear();
        if (new_ranges == null)
            return;
        for (Point r : new_ranges) {
            int startSec = r.x;
            int endSec = r.y;
            Range range = new Range();
            range.start = startSec;
            range.end = endSec;
            ranges.add(range);
        }
    }
}
