/*
 * Holds one TextToSpeech engine behind a soft reference and manages its lifecycle, with itself as
 * the engine's init listener. initialize() always releases any previous engine before creating a
 * new one. release() stops speech through the subclass, detaches the progress listener, shuts the
 * engine down and drops the reference. Both are synchronized on the instance.
 */
package speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.lang.ref.SoftReference;
import java.util.Locale;

public abstract class TtsBase implements TextToSpeech.OnInitListener {
    /**
     * Wall-clock milliseconds, set when an engine is created and again by TtsManager.setLanguage.
     */
    public long lastUpdate;

    /// Soft reference to the engine, cleared again in release().
    public SoftReference<TextToSpeech> ttsRef;

    public boolean ready;
    public Locale locale;
    public String lastText;


    /**
     * Returns null before initialize(), after release(), or once the garbage collector has cleared
     * the soft reference, so every caller must handle null.
     */
    public final TextToSpeech getTts() {
        return null == ttsRef ? null : ttsRef.get();
    }

    public final synchronized void initialize(Context context) {
        release();
        if (null == ttsRef) {
            this.ttsRef = new SoftReference(new TextToSpeech(context, this));
            this.lastUpdate = System.currentTimeMillis();
        }
    }

    public final synchronized void release() {
        if (null != ttsRef) {
            final TextToSpeech tts; {
                tts = getTts();
                if (tts != null) {
                    // Speech is stopped while the engine is still reachable, because
                    // stopSpeaking() itself reads it through getTts().
                    stopSpeaking();
                    tts.setOnUtteranceProgressListener(null);
                    tts.shutdown();

                    ttsRef.clear();
                }
            }
            // Cleared even when the referent was already collected, so the next initialize()
            // always builds a new engine.
            ttsRef = null;
        }
    }

    public abstract void stopSpeaking();
}
