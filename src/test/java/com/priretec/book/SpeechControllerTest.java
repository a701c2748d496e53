package com.priretec.book;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.fragment.BibleReaderFragment;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechControllerTest {
    static void click(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static String verse(BibleReaderFragment reader, int index) {
        String text = ((ArrayList<SentenceTrack>) reader.reader.chapter.secondary).get(index).sentences.get(0).text;
        return SpeechController.toSpeechText(text, reader.getSelectedLocale(), true);
    }

    @Test
    public void playReadsTheChapterVerseByVersePausesAndCyclesRepeatModes() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderActivity activity = Robolectric.buildActivity(BibleReaderActivity.class).setup().get();
        BibleReaderFragment reader = activity.fragment;
        ShadowTextToSpeech.addLanguageAvailability(reader.getSelectedLocale());
        reader.ttsSwitch.setChecked(true);   // the read-aloud switch starts the engine
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, reader.audioPanel.getVisibility());
        ShadowTextToSpeech tts = shadowOf(reader.reader.ttsPlayer.getTts());

        click(reader.playButton);
        assertTrue(reader.isPlaying());
        assertEquals(0, reader.reader.currentVerse);
        assertEquals(verse(reader, 0), tts.getLastSpokenText());
        assertFalse(tts.getLastSpokenText().contains("<"));
        // the engine reports the verse done: the next verse is read
        tts.getUtteranceProgressListener().onDone("");
        ShadowLooper.idleMainLooper();
        assertEquals(1, reader.reader.currentVerse);
        assertEquals(verse(reader, 1), tts.getLastSpokenText());
        // next verse (media key)
        reader.handleKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(2, reader.reader.currentVerse);
        assertEquals(verse(reader, 2), tts.getLastSpokenText());

        // pause stops the speech; play resumes at the same verse
        click(reader.playButton);
        assertFalse(reader.isPlaying());
        assertEquals("Play", reader.playButton.getTag());
        assertTrue(tts.isStopped());
        tts.clearLastSpokenText();
        click(reader.playButton);
        assertTrue(reader.isPlaying());
        assertEquals(verse(reader, 2), tts.getLastSpokenText());
        // stop
        click(reader.getView().findViewById(R.id.stop_button));
        assertFalse(reader.isPlaying());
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
    public void theLastVerseGoesOnToTheNextChapterOrRepeatsItInChapterMode() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        ShadowTextToSpeech.addLanguageAvailability(reader.getSelectedLocale());
        reader.ttsSwitch.setChecked(true);
        ShadowLooper.idleMainLooper();
        ShadowTextToSpeech tts = shadowOf(reader.reader.ttsPlayer.getTts());
        int chapter = reader.currentChapter();
        int last = reader.reader.getSentenceCount() - 1;
        reader.selectVerse(last);
        click(reader.playButton);
        assertEquals(verse(reader, last), tts.getLastSpokenText());
        tts.getUtteranceProgressListener().onDone("");
        ShadowLooper.idleMainLooper();
        assertEquals(chapter + 1, reader.currentChapter());
        assertEquals(0, reader.reader.currentVerse);
        assertEquals(verse(reader, 0), tts.getLastSpokenText());

        reader.setRepeatMode(2);
        reader.reader.setCurrentIndex(reader.reader.getSentenceCount() - 1);
        tts.getUtteranceProgressListener().onDone("");
        ShadowLooper.idleMainLooper();
        assertEquals(chapter + 1, reader.currentChapter());
        assertEquals(0, reader.reader.currentVerse);
    }

    @Test
    public void speechTextDropsTagsNotesAndReadsRuby() {
        assertEquals("In the beginning God", SpeechController.toSpeechText("In the <i>beginning</i> God<div class='note'>a note</div>", Locale.ENGLISH, false));
        assertEquals("God created", SpeechController.toSpeechText("<h3>Title</h3>God [1]created", Locale.ENGLISH, false));
        assertEquals("かみは", SpeechController.toSpeechText("｜神《かみ》は", Locale.JAPANESE, false));
        assertEquals("カミは", SpeechController.toSpeechText("｜神《かみ》は", Locale.JAPANESE, true));
        // an unclosed tag ends the text
        assertEquals("God ", SpeechController.toSpeechText("God <i", Locale.ENGLISH, false));
    }
}
