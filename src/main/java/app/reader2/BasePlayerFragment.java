/*
 * Plays text aloud through a SpeechController and wires on-screen and media-key controls to it, as
 * a base for reader fragments. The play button's tag, "Play" or "Pause", is the shared record of
 * play state: handleKey and pausePlayback switch it, and isPlaying reads it. handleKey turns key
 * codes into play, pause, verse steps and chapter moves, and falls back to the subclass's chapter
 * methods when the reader cannot step further. setMuted and setRepeatMode update the audio or mode
 * state together with their buttons. onDestroy stops playback before it releases the reader and
 * the views.
 */
package app.reader2;

import com.priretec.bible.R;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import com.priretec.book.Book;
import com.priretec.book.SpeechController;
import com.priretec.view.DocumentView;

import androidx.appcompat.widget.TooltipCompat;
import playback.RepeatMode;
import android.view.WindowManager;

public abstract class BasePlayerFragment extends BaseFragment {
    public AudioManager audioManager;
    public Book currentBook;
    public SpeechController reader;
    public DocumentView documentView;
    public DocumentView secondaryView;
    public ImageButton playButton;
    public ImageButton muteButton;
    public ImageButton forwardButton;
    public SeekBar seekBar;
    public ProgressBar progressBar;
    public ImageButton repeatButton;

    public boolean paused = false;
    /**
     * setRepeatMode and the repeat button listener read this value through RepeatMode.ordinal.
     */
    public int repeatMode = 1;
    public int sessionTicks = 0;

    /**
     * Applies one visibility value to four child views found by id under the given root view; each
     * id must exist there, or findViewById returns null and the call throws.
     */
    public static void setControlsVisibility(int visibility, View fragment) {
        fragment.findViewById(2131231528).setVisibility(visibility);
        fragment.findViewById(2131230843).setVisibility(visibility);
        fragment.findViewById(2131230845).setVisibility(visibility);
        fragment.findViewById(2131230844).setVisibility(visibility);
    }

    /**
     * Reads play state from the button tag, not from the reader: tag "Pause" means the button
     * offers pause, so playback is on. The playButton and its tag must be set before this is
     * called.
     */
    public final boolean isPlaying() {
        return this.playButton.getTag().equals("Pause");
    }

    public final void handleKey(int keyCode) {
        // PLAY_PAUSE is first resolved to PLAY or PAUSE from the button tag, so the branches below
        // see only explicit commands; a tag of "Play" becomes PLAY.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            keyCode = this.playButton.getTag().equals("Play") ? KeyEvent.KEYCODE_MEDIA_PLAY : KeyEvent.KEYCODE_MEDIA_PAUSE;
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            pausePlayback();
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // The button flips to pause first, so isPlaying reports true. If the reader is not
            // speaking yet, playback restarts at its current verse, clamped to 0 when currentVerse
            // is negative (-1 becomes 0).
            this.playButton.setTag("Pause");
            this.playButton.setImageResource(android.R.drawable.ic_media_pause);
            if (!this.reader.isSpeaking()) {
                this.reader.setCurrentIndex(Math.max(this.reader.currentVerse, 0));
            }
            // Keeps the screen on for as long as playback lasts.
            requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    SpeechController reader2 = this.reader;
                    // Steps one verse forward; when setCurrentIndex returns false and the next
                    // chapter opens, that chapter starts at index 0.
                    if (!reader2.setCurrentIndex(reader2.currentVerse + 1) && tryMoveToChapter(currentChapter() + 1)) {
                        goToChapter(0);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    SpeechController reader3 = this.reader;
                    // Mirror of NEXT: after a failed step back, it moves to the previous chapter
                    // and jumps to its last sentence, getSentenceCount() - 1, a count read after
                    // tryMoveToChapter has returned.
                    if (!reader3.setCurrentIndex(reader3.currentVerse - 1) && tryMoveToChapter(currentChapter() - 1)) {
                        goToChapter(this.reader.getSentenceCount() - 1);
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // && binds tighter than ||, so pausePlayback runs at most once: when the
                    // engine is busy and speaking, or when it is idle. A busy engine that is not
                    // speaking skips it entirely. The toast shows only if pausePlayback returned
                    // true.
                    if (!this.reader.isTtsIdle() && this.reader.isSpeaking() && pausePlayback() || this.reader.isTtsIdle() && pausePlayback()) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.reader_stopped), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onPageSelected(int position) {
    }

    public final void setMuted(boolean muted) {
        // A no-op until both audioManager and muteButton are set.
        if (this.audioManager != null && this.muteButton != null) {
            // API 23 and later mute through adjustStreamVolume with ADJUST_MUTE or ADJUST_UNMUTE
            // and no UI flags; older versions use setStreamMute.
            if (Build.VERSION.SDK_INT >= 23) {
                this.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
            } else {
                this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, muted);
            }

            // ButtonClickListener reads this Boolean tag back and casts it, so it has to be set
            // before any mute or volume click.
            this.muteButton.setTag(Boolean.valueOf(muted));
            if (!muted) {
                this.muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
            } else {
                this.muteButton.setImageResource(android.R.drawable.ic_lock_silent_mode);
            }
        }
    }

    public final void setRepeatMode(int mode) {
        // The mode is stored even when no button exists, so later clicks still see it.
        this.repeatMode = mode;
        if (this.repeatButton != null) {
            // Ordinal 0 shows the plain repeat icon with a grey filter and ordinal 1 the chapter
            // icon. Ordinal 2 keeps the current icon but applies the same filter as 1. Any other
            // ordinal leaves the button unchanged and sets an empty tooltip.
            int modeType = RepeatMode.ordinal(mode);
            String description = "";
            if (modeType != 0) {
                if (modeType != 1) {
                    if (modeType == 2) {
                        this.repeatButton.setColorFilter(-1);
                        description = "Repeat (book)";
                    }
                } else {
                    this.repeatButton.setImageResource(R.drawable.ic_repeat_chapter);
                    this.repeatButton.setColorFilter(-1);
                    description = "Repeat (chapter)";
                }
            } else {
                this.repeatButton.setImageResource(R.drawable.ic_repeat);
                this.repeatButton.setColorFilter(-7829368);
                description = "Normal play";
            }
            TooltipCompat.setTooltipText(this.repeatButton, description);
        }
    }

    @Override
    public void onDestroy() {
        // Stops first, while reader and playButton still exist, because pausePlayback does nothing
        // once reader is null.
        pausePlayback();
        if (this.reader != null) {
            this.reader.host = null;
            this.reader.release();
        }
        if (this.documentView != null) {
            this.documentView.destroy();
            this.documentView = null;
        }
        if (this.secondaryView != null) {
            this.secondaryView.destroy();
            this.secondaryView = null;
        }
        if (this.reader != null) {
            // ttsPlayer is cleared after release(); once reader is null, later pausePlayback calls
            // return false without acting.
            this.reader.ttsPlayer = null;
        }
        this.reader = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // sessionTicks restarts from 0 on each resume, just as in onViewCreated.
        this.sessionTicks = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.sessionTicks = 0;
    }

    /**
     * Returns true if the button showed playing or the reader was still speaking. stopPlayback
     * is called whenever playButton and reader both exist.
     */
    public final boolean pausePlayback() {
        boolean wasPlaying = false;
        // Needs both playButton and reader; without either it returns false and changes nothing.
        if (this.playButton != null && this.reader != null) {
            View view = this.progressBar;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            // Any tag other than "Play" counts as playing. The tag is reset to "Play", the icon
            // swapped, a window flag cleared, and true reported.
            if (!this.playButton.getTag().equals("Play")) {
                this.playButton.setTag("Play");
                this.playButton.setImageResource(android.R.drawable.ic_media_play);
                requireActivity().getWindow().clearFlags(128);
                wasPlaying = true;
            }
            if (!wasPlaying) {
                // If the button already showed Play, the result is whether the reader was still
                // speaking.
                wasPlaying = this.reader.isSpeaking();
            }
            this.reader.stopPlayback();
        }
        return wasPlaying;
    }

    public abstract void goToChapter(int i);

    public abstract int currentChapter();

    public abstract void stopReading();

    /**
     * Returns whether the move happened; handleKey and ButtonClickListener reposition within the
     * chapter only when it returns true.
     */
    public abstract boolean tryMoveToChapter(int i);

    public abstract void seekTo(int position);

    public abstract void onItemSelected(int verse);
}
