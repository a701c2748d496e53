/*
 * Receives the engine's utterance progress callbacks and forwards start, done and error as
 * TTS_PLAYING, TTS_DONE and TTS_ERROR messages. They go through the owner's handler to the owner's
 * listener, and nothing is sent while listener is null, as during stopSpeaking().
 */
package speech;

import app.util.Logger;

import android.os.Message;
import android.speech.tts.UtteranceProgressListener;

public final class UtteranceListener extends UtteranceProgressListener {
    public final TtsManager owner;
    public UtteranceListener(TtsManager owner) { this.owner = owner; }

    /**
     * status becomes the message's `what`, and the handler target is set to the listener just
     * before sending.
     */
    public final void dispatchStatus(final int status, final String msg) {
        if (this.owner.listener != null) {
            final Message message = Message.obtain(owner.handler, status);
            owner.handler.target = owner.listener;
            owner.handler.sendMessage(message);
        }
    }

    @Override
    public final void onDone(final String utteranceId) {
        dispatchStatus(TtsManager.TTS_DONE, null);
    }

    @Override
    public final void onError(final String utteranceId) {
        Logger.log("d", utteranceId + " tts onError");
        dispatchStatus(TtsManager.TTS_ERROR,
                "tts.UtteranceProgressListener.onError");
    }

    @Override
    public final void onError (String utteranceId, int errorCode) {
        Logger.log("d", "errorCode" + errorCode);
        dispatchStatus(TtsManager.TTS_ERROR,
                "tts.UtteranceProgressListener.onError: errorCode:" + errorCode);
    }

    @Override
    public final void onStart(final String utteranceId) {
        dispatchStatus(TtsManager.TTS_PLAYING, null);
    }
}
