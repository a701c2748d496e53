/*
 * Checks the ruby reading path for Japanese text. A small SQLite module is written under the Bible
 * directory, then loaded and selected in the shared BibleManager. The test inspects the reader's
 * HTML, the commentary web view's settings call and the speech text. Because the translation list
 * is process-wide, the @After step removes the module and restores the selection. A second test
 * calls SqliteBible.cleanText directly for the markup rules.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.storage.SqliteBible;

import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.book.SpeechController;
import com.priretec.fragment.BibleReaderFragment;

import java.io.File;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Ruby readings (J23): Japanese verse text gets its readings from the bundled ruby.txt. */
@RunWith(RobolectricTestRunner.class)
public class RubyReadingsTest {

    /** A Japanese translation as an installed SQLite module: files/bible/<id>/<id>.sqlite. */
    static void installJapaneseModule(Context context, String id) throws Exception {
        File folder = new File(BibleManager.getBibleDirectory(context), id);
        folder.mkdirs();
        // Only the info, books and verses tables are created, with two verses of book 10, chapter
        // 1.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(folder, id + ".sqlite"), null);
        db.execSQL("create table info (name text, value text)");
        db.execSQL("create table books (book_number numeric, short_name text, long_name text)");
        db.execSQL("create table verses (book_number numeric, chapter numeric, verse numeric, text text)");
        db.execSQL("insert into info values ('language', 'ja'), ('description', '口語訳')");
        db.execSQL("insert into books values (10, '創', '創世記')");
        db.execSQL("insert into verses values (10, 1, 1, 'はじめに神は天と地とを創造された。'), (10, 1, 2, '地は形なく、むなしく。')");
        db.close();
    }

    /** The translation list is process-wide: later tests find the bundled selection again. */
    @After
    public void dropTheModule() {
        BibleList list = BibleManager.INSTANCE.bibleList;
        // remove returns true only when the module was in the list, so the selection is reset only
        // after a test that added it.
        if (list.items.remove(list.findByName("jabible"))) {
            // All three selection slots go back to the first translation.
            BibleManager.INSTANCE.selectBibles(0, 0, 0);
        }
    }

    @Test
    public void theReaderShowsJapaneseTextWithReadingsAndSpeechReadsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        installJapaneseModule(context, "jabible");
        BibleManager bibles = BibleManager.INSTANCE;
        // Loading again makes the new folder appear in the list; the same index is chosen for all
        // three slots and saved to preferences so the reader activity built next opens it.
        bibles.loadBibles(context);
        BibleList list = bibles.bibleList;
        int index = list.items.indexOf(list.findByName("jabible"));
        bibles.selectBibles(index, index, index);
        list.save(BibleManager.getPreferences(context));

        BibleReaderFragment reader = Robolectric.buildActivity(BibleReaderActivity.class).setup().get().fragment;
        assertTrue(reader.readerSettings.rubyEnabled);   // ruby is on
        String html = SpeechController.formatVerseText(reader.reader.buildHtml());
        assertTrue(html, html.contains("<ruby><rb>神</rb><rt>かみ</rt></ruby>"));
        assertTrue(html, html.contains("<ruby><rb>創造</rb><rt>そうぞう</rt></ruby>"));
        // the parallel view gets the reader's display settings, ruby on, when its page has loaded
        reader.commentaryView.onMainDocumentLoaded("file:///android_asset/document_view.html");
        assertEquals("javascript:setRubySettings(true,100);", shadowOf(reader.commentaryView.getWebView()).getLastLoadedUrl());

        // speech reads the readings, in katakana
        String verse = list.getItem(index).getTestament(app.bible.storage.Testament.OLD_TESTAMENT).getVerse(1, 0, 0).getText();
        // In the speech text, 神 is replaced by its reading, given in katakana as カミ, while the
        // kana around it stay unchanged.
        assertTrue(SpeechController.toSpeechText(verse, Locale.JAPANESE, true).startsWith("はじめにカミは"));
    }

    @Test
    public void annotationKeepsExistingRubyAndTagsAndOnlyJapaneseTextIsAnnotated() {
        SqliteBible japanese = new SqliteBible(RuntimeEnvironment.getApplication());
        // Setting the flag directly marks the instance as Japanese without opening a module.
        japanese.japanese = true;
        // text already marked keeps its reading; tags are dropped after annotation
        assertEquals("｜神《かみ》の｜霊《みたま》", japanese.cleanText("神の｜霊《みたま》<S>7225</S>"));
        SqliteBible english = new SqliteBible(RuntimeEnvironment.getApplication());
        // Without the flag even a kanji is left without a reading.
        assertEquals("神 God", english.cleanText("神 God"));
    }
}
