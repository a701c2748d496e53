/*
 * Bound to the main looper, so whatever thread posts, the reader helper is touched only on the UI
 * thread; target is set after construction and read fresh for each message.
 */
package handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priretec.book.SpeechController;

import app.reader.ReaderHelper;
import app.reader2.BasePlayerFragment;
import speech.TtsManager;

/** TTS events for the target controller on the main looper: 7 done and 8 timeout advance, 20 error pauses. */
public final class SpeechHandler extends Handler {
    public final int kind;
    public SpeechController target;

    public SpeechHandler(int kind) {
        super(Looper.getMainLooper());
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message message) {
        SpeechController controller = target;
        // Messages arriving while target is unset or has no host are dropped.
        if (controller == null || controller.host == null)
            return;
        // The host must be a ReaderHelper and, for an error, its primary a BasePlayerFragment, or
        // the casts throw.
        ReaderHelper helper = (ReaderHelper) controller.host;
        switch (message.what) {
            case TtsManager.TTS_DONE:
            case TtsManager.TTS_TIMEOUT:
                helper.advance();
                break;
            case TtsManager.TTS_ERROR:
                ((BasePlayerFragment) helper.primary).pausePlayback();
                break;
        }
    }
}
