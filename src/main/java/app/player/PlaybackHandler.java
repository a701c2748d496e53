/*
 * Handles player messages on the main looper and turns them into reader UI actions. Code 1
 * advances the reader, code 2 updates the progress bar (for a ProgressPlayer only), and code 4
 * resets the play button. Code 3 selects the page that matches the audio time when the player's
 * source is the current chapter, and otherwise advances. Every message is dropped while callbacks
 * is null.
 */
package app.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priretec.book.SpeechController;
import com.priretec.book.SpeechHost;
import com.priretec.book.TimedText;

import app.reader.ReaderHelper;
import app.reader2.BasePlayerFragment;

import java.util.ArrayList;

public final class PlaybackHandler extends Handler {

    /**
     * callbacks and owner are written by notifyState before each send and read here at handling
     * time.
     */
    public SpeechController callbacks;
    public PlayerBase owner;

    public PlaybackHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message message) {
        SpeechController controller = callbacks;
        if (controller == null)
            return;
        int what = message.what;
        SpeechHost host;

        if (what != 1) {
            if (what != 2) {
                if (what != 3) {
                    if (what == 4)
                        controller.resetPlayButton();
                }
                else {
                    PlayerBase owner = this.owner;
                    int msec = message.arg1;
                    host = controller.host;
                    if (host == null)
                        return;

                    ReaderHelper readerHelper = (ReaderHelper)host;
                    BasePlayerFragment fragment = (BasePlayerFragment)readerHelper.primary;
                    if (fragment.getActivity() == null)
                        return;

                    // A page jump is tried only when the chapter's path equals the path the player
                    // loaded.
                    ReaderHelper reader = fragment.reader.chapter;
                    String path = (String)reader.primary;
                    if (owner.sourcePath.equals(path)) {
                        // find the last page whose first sentence starts at or before the audio time
                        int i;
                        // Searches from the last page down. With page starts 0, 4000 and 9000 and
                        // msec 5000, the search stops at i = 1 and that page is selected. A page
                        // with no sentence counts as starting at 0.
                        for (i = ((ArrayList)reader.secondary).size()-1; i >= 0; i--) {
                            int start = 0;
                            TimedText sentence = reader.getSentenceAt(i, 0);
                            if (sentence != null)
                                start = sentence.startTime;
                            if (start >= 0 && start <= msec)
                                break;
                        }
                        // A match on the first page, or no match at all, falls through to advance.
                        if (i > 0) {
                            fragment.onPageSelected(i);
                            return;
                        }
                    }
                    readerHelper.advance();
                }
            }
            else {
                PlayerBase owner1 = this.owner;
                int msec = message.arg1;
                host = controller.host;
                if (host == null)
                    return;
                BasePlayerFragment fragment = (BasePlayerFragment)((ReaderHelper)host).primary;
                if (fragment.getActivity() == null)
                    return;

                // Progress is shown only for a ProgressPlayer, so code 2 messages from an
                // AudioPlayer change nothing here.
                if (!(owner1 instanceof ProgressPlayer))
                    return;

                // Max and secondary progress are set to the full duration on every tick, and the
                // primary progress is set to the elapsed milliseconds.
                fragment.progressBar.setMax(((ProgressPlayer)owner1).duration);
                fragment.progressBar.setSecondaryProgress(((ProgressPlayer)owner1).duration);

                fragment.progressBar.setProgress(msec);
            }
        }
        else {
            host = controller.host;
            if (host != null)
                ((ReaderHelper)host).advance();
        }
    }
}
