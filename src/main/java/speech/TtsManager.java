/*
 * Wraps the TextToSpeech engine for the reader and routes speech events to a SpeechController
 * listener. UtteranceListener and SpeechWaiter both send through the one shared SpeechHandler,
 * setting its target to the listener before each send. stopSpeaking() clears listener and target
 * while the engine stops, so those stop-triggered events are not forwarded, and then restores
 * them. onInit() registers the progress listener and then either refreshes the reader UI or
 * applies a language. When initialization fails, it reports this to the reader fragment instead.
 */
package speech;

import app.util.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import android.app.Activity;

import app.reader.ReaderHelper;

import com.priretec.book.SpeechController;
import com.priretec.fragment.BibleReaderFragment;

import handler.SpeechHandler;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Locale;

public final class TtsManager extends TtsBase {
    /**
     * Message codes shared with SpeechWaiter and UtteranceListener; the listener tells events
     * apart by the message's `what`.
     */
    public final static int TTS_ERROR = 20;
    public final static int TTS_TIMEOUT = 8;
    final static int TTS_PLAYING = 10;
    public final static int TTS_DONE = 7;
    /**
     * Sleep period of SpeechWaiter's end-of-speech polling loop.
     */
    final static int WAITER_INTERVAL_MILLIS = 10;

    /**
     * Shared instance; the constructor stays public, so further instances are possible.
     */
    public static final TtsManager INSTANCE = new TtsManager();

    /**
     * Static, so openTtsSettings starts later calls from the action that last launched.
     */
    public static int lastSettingsIndex = 0;

    public TtsManager() {
        this.locale = Locale.US;
        this. ready = true ;
        this.lastText = "";
        this.lastUpdate = 0 ;
    }

    public static ArrayList cachedList;

    /**
     * Builds a new array on every call; entries with an empty country string are language-only
     * locales.
     */
    public static Locale[] getSupportedLocales() {
        final Locale validLocales[] = {
                new Locale("it", "IT"), //ITALIA
                new Locale("in", "ID"),
                new Locale("uk", "UA"),
                new Locale("et", "EE"),
                new Locale("nl", "NL"),
                new Locale("el", "GR"),
                new Locale("km", "KH"),
                new Locale("si", "LK"),
                new Locale("jv", "ID"),
                new Locale("sv", "SE"),
                new Locale("es", "US"),
                new Locale("es", "ES"), //SPAGNA
                new Locale("sk", "SK"),
                new Locale("su", "ID"),
                new Locale("th", "TH"),
                new Locale("cs", "CZ"),
                new Locale("da", "DK"),
                new Locale("tr", "TR"),
                new Locale("de", "DE"),
                new Locale("ne", "NP"),
                new Locale("nb", "NO"),
                new Locale("hu", "HU"),
                new Locale("hi", "IN"),
                new Locale("fil", "PH"),
                new Locale("fi", "FI"),
                new Locale("fr", "CA"),
                new Locale("fr", "FR"),
                new Locale("vi", "VN"),
                new Locale("bn", "IN"),  //BENGALA
                new Locale("bn", "BD"),  //BENGALA
                new Locale("pt", "BR"),
                new Locale("pt", "PT"),
                new Locale("pl", "PL"),
                new Locale("ro", "RO"),
                new Locale("ru", "RU"),
                new Locale("zh", "CN"),
                new Locale("zh", "TW"),
                new Locale("yue", "HK"),
                new Locale("ja", "JP"),
                new Locale("en", "US"),
                new Locale("en", "GB"),
                new Locale("en", "IN"),
                new Locale("en", "AU"),
                new Locale("en", "NG"),
                new Locale("ko", "KR"),
                new Locale("ta", "IN"), //INDIA
                new Locale("ur", "PK"),
                new Locale("ml", "IN"),
                new Locale("kn", "IN"),
                new Locale("ku", ""),
                new Locale("ca", ""),
                new Locale("hr", ""),
                new Locale("sw", ""),
                new Locale("la", ""),
                new Locale("bs", ""),
                new Locale("sq", ""),
                new Locale("cy", ""),
                new Locale("sr", ""),
                new Locale("gu", "IN"),
                new Locale("mr", "IN"),
                new Locale("te", "IN"),
        };
        return validLocales;
    }

    @Override
    public final void stopSpeaking() {
        // Does nothing when no engine exists.
        if (getTts() == null)
            return;
        /// Detach the listener while the engine stops, then restore it
        final SpeechController lastListener = listener;
        // Both fields are cleared because UtteranceListener.dispatchStatus and SpeechWaiter check
        // listener before sending, so nothing is forwarded while the engine stops.
        listener = null;

        final SpeechHandler  lastHandler  = handler;
        lastHandler.target = null;
        getTts().isSpeaking();
        getTts().stop();

        // The join comes after stop(), so a running waiter sees the speech end at once; its
        // message is not delivered because listener is null.
        if (waiter != null)
            if ((waiter.isAlive())) {
                try {
                    waiter.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }

        // The loop checks with tries = 50, 49, … 0 and stops when it reaches -1, so it makes up to
        // 51 checks 25 ms apart, about 1.3 s at most.
        int tries = 50;
        try {
            do {
                if (!getTts().isSpeaking()) break;
                Thread.sleep(25);
            } while (--tries >= 0);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        // Restored only after the stop has settled, so later callbacks again reach the same
        // controller.
        listener   = lastListener;
        lastHandler.target = lastListener;
    }

    /**
     * Reports false while a waiter thread is alive, even if the engine is speaking.
     */
    public final boolean isSpeaking() {
        if (getTts() == null)
            return false;
        else
        if ((waiter != null) && waiter.isAlive())
            return false;
        return
        getTts() .isSpeaking();
    }

    public final void setLanguage(final Locale loc) {
        // Stored before the engine check, so the locale is kept when no engine exists yet.
        locale = loc;
        if (getTts() == null) return;
        // Stays false if either check below throws, so a rejected locale leaves ready false.
        ready = false;

        final int lang =
                getTts().isLanguageAvailable(locale);
        // Only missing data and unsupported language throw InvalidParameterException; other
        // availability results fall through to setLanguage.
        if (lang == TextToSpeech.LANG_MISSING_DATA)
        {
            Logger.logError(this, "TextToSpeech.LANG_MISSING_DATA");
            throw new InvalidParameterException("TextToSpeech.LANG_MISSING_DATA" + loc);
        } else
        if (lang == TextToSpeech.LANG_NOT_SUPPORTED)
        {
            Logger.logError(this, "TextToSpeech.LANG_NOT_SUPPORTED:" + loc);
            throw new InvalidParameterException("TextToSpeech.LANG_NOT_SUPPORTED: " + loc);
        }

        // Taken before the language is applied, so a waiter starts only for speech that begins
        // after the change.
        final boolean ttsSpeaks = getTts().isSpeaking();

        ready = true;

        getTts().setLanguage(locale);
        lastUpdate = System.currentTimeMillis();

        if (ttsSpeaks == false)
            if ((getTts() .isSpeaking())) {
                /// Speech started after the language change; wait for it to finish
                getTts().isSpeaking();
                // Replaces any earlier waiter reference; the new thread posts TTS_TIMEOUT to the
                // listener when this speech ends.
                waiter = new SpeechWaiter(this);
                waiter.start();
            }
    }

    /**
     * Stops current speech first, which may block on the waiter and the stop polling, then flushes
     * the queue with the new text. Any failure, including a missing engine, is logged and rethrown
     * as a plain Exception with a fixed suffix appended. lastText changes only on success.
     */
    public final void speak(final String text) throws Exception {
        try {
            if (getTts() == null)
                throw new  IllegalStateException(
                        "Couldn't speak the text because mTextToSpeech is null.");

            stopSpeaking();

            final Bundle params = new Bundle();
            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "");

            // The last argument is the utterance ID that the engine passes to the
            // UtteranceListener callbacks.
            if (getTts().speak(text, TextToSpeech.QUEUE_FLUSH, params, "examplecorp") == TextToSpeech.ERROR) {
                throw new Exception("TextToSpeech.speak() returns ERROR.");
            }
            lastText = text;
        } catch (final Exception ex) {
            Logger.logError(this, ex+"");
            throw new Exception(ex.getMessage() + "\n-----\nCouldn't speak the text!");
        }
    }

    /**
     * Most recent waiter started by setLanguage; stopSpeaking joins it, and isSpeaking reads it.
     */
    public SpeechWaiter waiter;

    public SpeechController listener;

    /**
     * Registered with the engine in onInit and detached again in release().
     */
    public final UtteranceListener progressListener = new UtteranceListener(this);

    /**
     * Shared by SpeechWaiter and UtteranceListener; its target is reassigned to the listener
     * before each send.
     */
    public final SpeechHandler handler = new SpeechHandler(1);

    @Override
    final        public void onInit(final int status) {
        if (getTts() == null) {
            return;
        }

        // ready is cleared here; on the success path setLanguage sets it back to true if the
        // locale is accepted.
        ready = false;
        try {
            getTts().setOnUtteranceProgressListener(progressListener);

            if (status == TextToSpeech.SUCCESS) {
                getTts().getDefaultEngine();

                getTts()  .isSpeaking();

                if (listener != null) {
                    listener .updateReaderUi();
                } else {
                    // Since ready was set false above, loc comes from the engine's current voice,
                    // falling back to the stored locale.
                    Locale loc;
                    if (ready == true) loc = locale;
                    else {
                        loc = ttsRef != null && getTts().getVoice() != null ? getTts().getVoice().getLocale() : null;
                        if (loc == null)
                            loc = locale;
                    }

                    // May throw InvalidParameterException; the outer catch only logs it.
                    setLanguage(loc);
                }
            }
            else {
                Logger.logError(this, " status:" + status);
                if (listener != null && listener.host != null) {
                    // Reaches the reader fragment through the listener's host; a failed cast ends
                    // in the outer catch.
                    BibleReaderFragment host = (BibleReaderFragment) ((ReaderHelper) listener.host).secondary;
                    if (host .getActivity() != null) {
                        if (host .ttsSwitch.isChecked()) {
                            // string resource with the failure message
                            final String noteText = host .getResources()
                                    .getString(2131755492);

                            final Toast note =
                                 Toast.makeText(host .getActivity(), noteText, Toast.LENGTH_LONG);
                            note .show();

                            host .setAudioPanelVisible(false);
                        }

                        // Runs whenever the fragment is attached to an activity, whether or not
                        // the switch was checked.
                        host  .ttsSwitch .setEnabled (false);
                    }
                }
        }
      }
      catch (Exception ex) { Logger.logError(this, ex.getMessage()); }
    }

    /**
     * Tries each settings action from lastSettingsIndex onward and stops at the first that starts.
     * For example, if action 0 throws and action 1 starts, the index becomes 1 and later calls
     * never try action 0. If none starts, nothing opens and the index is unchanged.
     */
    public static void openTtsSettings(final Activity context) {
        final Intent settingsIntent = new Intent();
        // NEW_TASK lets startActivity launch the settings screen as a separate task.
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final ArrayList intents = new ArrayList();
        intents.add("com.android.settings.TTS_SETTINGS");
        intents.add("com.android.settings.TextToSpeechSettings");
        intents.add("com.android.settings.tts.TextToSpeechSettings");
        intents.add("com.android.settings.VOICE_INPUT_OUTPUT_SETTINGS");

        // Try each settings action, starting with the last one that worked
        for (int i = lastSettingsIndex; i < intents.size(); i++)
            try {
                settingsIntent.setAction((String) intents.get(i));
                context.startActivity(settingsIntent);

                lastSettingsIndex = i;
                break;
            } catch (Exception ex) { ex.printStackTrace(); }
    }
}
