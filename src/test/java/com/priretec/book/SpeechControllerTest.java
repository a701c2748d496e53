/*
 * Exercises read-aloud in the Bible reader against Robolectric's shadow TextToSpeech, plus the
 * plain helpers SentenceTrack.loadSentences and SpeechController.toSpeechText. Each reader test
 * starts MainActivity, then BibleReaderActivity, then calls startSpeech to turn the switch on and
 * report the engine ready. Only after that do play, the verse buttons, the speed bar or the
 * language label act. The main looper drives progress, so runUntil steps it one task at a time and
 * checks the verse or chapter in between. Expected speech is always built by verse(), which passes
 * the chapter's text through toSpeechText.
 */
package com.priretec.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.View;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.fragment.BibleReaderFragment;
import speech.TtsManager;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class SpeechControllerTest {
    static void click(View view) {
        // Idles a second before the click, so it isn't refused as too soon after the last one,
        // then runs what the click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String verse(BibleReaderFragment reader, int index) {
        // Takes the first sentence of the verse at index from the chapter's secondary list, which
        // the cast expects to hold SentenceTrack objects. It converts that sentence with the
        // reader's selected locale and true, giving the text the engine should have been handed.
        String text = ((ArrayList<SentenceTrack>) reader.reader.chapter.secondary).get(index).sentences.get(0).text;
        return SpeechController.toSpeechText(text, reader.getSelectedLocale(), true);
    }

    /** The read-aloud switch starts the engine; the engine then reports that it is ready. */
    public static ShadowTextToSpeech startSpeech(BibleReaderFragment reader) {
        // The locale is registered with the shadow before the switch turns on. The init listener
        // is then called by hand with SUCCESS, and the looper idled, so the ready state reaches
        // the panel.
        ShadowTextToSpeech.addLanguageAvailability(reader.getSelectedLocale());
        reader.ttsSwitch.setChecked(true);
        ShadowTextToSpeech tts = shadowOf(reader.reader.ttsPlayer.getTts());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        return tts;
    }

    /**
     * The engine reads a long verse that a language change started, so a waiter follows it: it
     * speaks until stopped, or until this thread waits on it (then it ends, so no run hangs).
     * The result tells whether stop() came while it spoke.
     */
    public static boolean[] longSpeechAfterALanguageChange(BibleReaderFragment reader) {
        Thread caller = Thread.currentThread();
        // One-element arrays let the anonymous subclass change flags that this method returns.
        boolean[] speaking = {false}, stoppedSpeaking = {false};
        // Replaces the player's engine through ttsRef with a subclass that tracks speaking itself:
        // setLanguage starts it, and stop ends it after noting whether it was on.
        reader.reader.ttsPlayer.ttsRef = new SoftReference<>(new TextToSpeech(reader.requireContext(), reader.reader.ttsPlayer) {
            @Override
            public int setLanguage(Locale loc) {
                speaking[0] = true;
                return super.setLanguage(loc);
            }

            @Override
            public boolean isSpeaking() {
                // With &=, once speaking is cleared it stays false until the next setLanguage; the
                // caller thread's state is read again at every poll.
                speaking[0] &= caller.getState() != Thread.State.WAITING;
                return speaking[0];
            }

            @Override
            public int stop() {
                stoppedSpeaking[0] = speaking[0];
                speaking[0] = false;
                return super.stop();
            }
        });
        ShadowTextToSpeech.addLanguageAvailability(reader.getSelectedLocale());
        // The language change must succeed and leave the player's waiter thread running, or there
        // would be no speech for play to stop.
        assertTrue(reader.selectSupportedLocale());
        assertTrue(reader.reader.ttsPlayer.waiter.isAlive());
        return stoppedSpeaking;
    }

    /** Runs the main looper one message at a time (the engine reports each verse done at once) until done holds. */
    static void runUntil(BooleanSupplier done) {
        // Runs at most 200 tasks, so a condition that never holds fails the assertion instead of
        // looping forever.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void playReadsTheChapterVerseByVersePausesAndCyclesRepeatModes() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderActivity activity = Robolectric.buildActivity(BibleReaderActivity.class).setup().get();
        BibleReaderFragment reader = activity.fragment;
        ShadowTextToSpeech tts = startSpeech(reader);
        assertEquals(View.VISIBLE, reader.audioPanel.getVisibility());
        assertTrue(reader.ttsSwitch.isEnabled());

        int before = tts.getSpokenTextList().size();   // the engine is the app's one, kept between readers
        reader.playButton.performClick();
        assertTrue(reader.isPlaying());
        // Play starts at verse 0 here, and the spoken text has no markup left.
        assertEquals(0, reader.reader.currentVerse);
        assertEquals(verse(reader, 0), tts.getLastSpokenText());
        assertFalse(tts.getLastSpokenText().contains("<"));
        // each verse done, the next one is read
        runUntil(() -> reader.reader.currentVerse == 2);
        // The three texts after before must be verses 0, 1 and 2 in order, with nothing repeated
        // or skipped between them.
        assertEquals(Arrays.asList(verse(reader, 0), verse(reader, 1), verse(reader, 2)), tts.getSpokenTextList().subList(before, before + 3));
        assertEquals(2, reader.reader.currentVerse);

        // pause stops the speech and nothing more is read
        reader.playButton.performClick();
        assertFalse(reader.isPlaying());
        // The button's tag shows the action it now offers.
        assertEquals("Play", reader.playButton.getTag());
        assertTrue(tts.isStopped());
        ShadowLooper.idleMainLooper();
        // After idling, the count is still before + 3, so nothing queued was read after the pause.
        assertEquals(before + 3, tts.getSpokenTextList().size());
        // next verse (media key) while paused moves without reading; stop clears the verse
        reader.handleKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        // One step forward from verse 2 gives 3, and the spoken count doesn't change while paused.
        assertEquals(3, reader.reader.currentVerse);
        assertEquals(before + 3, tts.getSpokenTextList().size());
        click(reader.getView().findViewById(R.id.stop_button));
        // After stop the verse is -1, meaning no verse is selected.
        assertEquals(-1, reader.reader.currentVerse);

        // repeat button: normal (1) → book (3) → chapter (2) → normal
        assertEquals(1, reader.repeatMode);
        click(reader.repeatButton);
        assertEquals(3, reader.repeatMode);
        click(reader.repeatButton);
        assertEquals(2, reader.repeatMode);
        click(reader.repeatButton);
        assertEquals(1, reader.repeatMode);
    }

    @Test
    public void theVerseButtonsStepWhileReadingAloud() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        ShadowTextToSpeech tts = startSpeech(reader);
        reader.playButton.performClick();
        // no idling between taps: the engine here reports each verse done at once
        reader.getView().findViewById(R.id.verse_next_button).performClick();
        reader.getView().findViewById(R.id.verse_next_button).performClick();
        assertEquals(2, reader.reader.currentVerse);
        // Two steps forward from verse 0 reach 2, and each step speaks its verse at once.
        assertEquals(verse(reader, 2), tts.getLastSpokenText());
        // One step back gives verse 1, and reading goes on.
        reader.getView().findViewById(R.id.verse_prev_button).performClick();
        assertEquals(1, reader.reader.currentVerse);
        assertEquals(verse(reader, 1), tts.getLastSpokenText());
        assertTrue(reader.isPlaying());
    }

    @Test
    public void theSpeedBarSetsTheSpeechRateWhilePlaying() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        startSpeech(reader);
        reader.playButton.performClick();
        reader.seekBar.setProgress(250);
        // mParams is read by reflection because TextToSpeech has no public getter for the rate.
        android.os.Bundle params = ReflectionHelpers.getField(reader.reader.ttsPlayer.getTts(), "mParams");
        assertEquals(250, params.getInt("rate"));   // TextToSpeech keeps the rate in percent
        // The pacer maps progress linearly: 250 / 350 × 3.5 + 0.5 = 2.5 + 0.5 = 3.0; by this
        // formula, progress 0 gives 0.5 and 350 gives 4.0.
        assertEquals(250 / 350f * 3.5f + 0.5f, reader.reader.pacer.speed, 0.001);
    }

    @Test
    public void theLastVerseGoesOnToTheNextChapterOrRepeatsTheChapterOrTheBook() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        ShadowTextToSpeech tts = startSpeech(reader);
        int chapter = reader.currentChapter();
        // Play starts from the selected last verse, so it is that verse's finish that moves
        // reading on.
        reader.selectVerse(reader.reader.getSentenceCount() - 1);
        reader.playButton.performClick();
        assertEquals(verse(reader, reader.reader.getSentenceCount() - 1), tts.getLastSpokenText());
        // In the default mode, the next chapter begins at verse 0.
        runUntil(() -> reader.currentChapter() == chapter + 1);
        assertEquals(0, reader.reader.currentVerse);
        assertEquals(verse(reader, 0), tts.getLastSpokenText());

        // chapter mode: after the last verse the same chapter starts again
        reader.setRepeatMode(2);
        reader.reader.setCurrentIndex(reader.reader.getSentenceCount() - 1);
        runUntil(() -> reader.reader.currentVerse == 0);
        assertEquals(chapter + 1, reader.currentChapter());
        assertEquals(verse(reader, 0), tts.getLastSpokenText());
        // book mode: after the book's last verse its first chapter starts
        reader.setRepeatMode(3);
        // Mode 3 repeats the book: from the last verse of the book's last chapter, reading goes to
        // chapter 0, verse 0.
        assertTrue(reader.tryMoveToChapter(reader.currentBook.getChapterCount() - 1));
        reader.reader.setCurrentIndex(reader.reader.getSentenceCount() - 1);
        runUntil(() -> reader.currentChapter() == 0);
        assertEquals(0, reader.reader.currentVerse);
        // Play here toggles reading off again.
        reader.playButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(reader.isPlaying());
    }

    @Test
    public void theLanguageLabelPicksTheSpeechLanguageAndTheButtonsMuteAndSetTheVolume() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        ShadowTextToSpeech tts = startSpeech(reader);
        // once the engine is ready the label still opens the language list
        java.util.List<Locale> locales = Arrays.asList(TtsManager.getSupportedLocales());
        // France's position in the supported list is the dialog row to tap; its availability is
        // registered first so the engine can switch to it.
        int pick = locales.indexOf(Locale.FRANCE);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        click(reader.ttsLocaleView);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog.getListView()).performItemClick(pick);
        ShadowLooper.idleMainLooper();
        // Picking the row sets the label to the locale's display name and makes it both the
        // reader's selected locale and the engine's language.
        assertEquals(locales.get(pick).getDisplayName(), reader.ttsLocaleView.getText().toString());
        assertEquals(locales.get(pick), reader.getSelectedLocale());
        assertEquals(locales.get(pick), tts.getCurrentLanguage());

        // mute, then a louder step unmutes first
        AudioManager audio = reader.audioManager;
        // Volume starts at 5; mute sets the button tag to TRUE and mutes the music stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(reader.muteButton);
        assertEquals(Boolean.TRUE, reader.muteButton.getTag());
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // A volume-up press while muted unmutes and raises the volume one step, to 6; the two down
        // presses then bring it to 4.
        click(reader.getView().findViewById(R.id.volume_up_button));
        assertEquals(Boolean.FALSE, reader.muteButton.getTag());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(reader.getView().findViewById(R.id.volume_down_button));
        click(reader.getView().findViewById(R.id.volume_down_button));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void playStopsTheSpeechThatALanguageChangeStarted() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        startSpeech(reader);
        boolean[] stoppedSpeaking = longSpeechAfterALanguageChange(reader);
        // Play must stop the speech the language change started, with stop arriving while it
        // spoke, and then speak verse 0.
        reader.playButton.performClick();
        assertTrue(stoppedSpeaking[0]);
        assertEquals(verse(reader, 0), shadowOf(reader.reader.ttsPlayer.getTts()).getLastSpokenText());
        // Releases the player whose engine this test replaced.
        reader.reader.ttsPlayer.release();
    }

    @Test
    public void aTrackTakesEachSentencesAndTranslationsOwnTimes() throws Exception {
        SentenceTrack track = new SentenceTrack();
        track.sentences = new ArrayList<>();
        track.translations = new ArrayList<>();
        // One sentence element and one translation element, each with its own startTime and
        // endTime.
        track.element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
                "<track><sentence startTime='0:01:00' endTime='0:02:50'><![CDATA[one]]></sentence>"
                + "<translation startTime='0:03:00' endTime='0:04:00'><![CDATA[two]]></translation></track>"))).getDocumentElement();
        track.loadSentences();
        // The middle field is seconds and the last is hundredths: '0:01:00' gives 1000 ms, and
        // '0:02:50' gives 2 s + 50 hundredths = 2500 ms.
        assertEquals(1000, track.sentences.get(0).startTime);
        assertEquals(2500, track.sentences.get(0).endTime);
        // The translation keeps its own times, 3000 and 4000, not the sentence's.
        assertEquals(3000, track.translations.get(0).startTime);
        assertEquals(4000, track.translations.get(0).endTime);
    }

    @Test
    public void speechTextDropsTagsNotesAndReadsRuby() {
        // Inline tags are removed but their text is kept, while the note div is dropped together
        // with its content.
        assertEquals("In the beginning God", SpeechController.toSpeechText("In the <i>beginning</i> God<div class='note'>a note</div>", Locale.ENGLISH, false));
        // The heading is dropped with its text, and the [1] marker is removed while the space
        // before it is kept.
        assertEquals("God created", SpeechController.toSpeechText("<h3>Title</h3>God [1]created", Locale.ENGLISH, false));
        // With Japanese and true, the reading in 《》 replaces the base text after ｜ and comes out
        // as katakana, while は stays as written.
        assertEquals("カミは", SpeechController.toSpeechText("｜神《かみ》は", Locale.JAPANESE, true));
        // an unclosed tag ends the text
        assertEquals("God ", SpeechController.toSpeechText("God <i", Locale.ENGLISH, false));
    }
}
