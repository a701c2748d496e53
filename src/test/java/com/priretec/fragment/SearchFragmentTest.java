/*
 * Robolectric tests of the search screen. openSearch launches the search activity from the home
 * screen's search item, waits out its deferred first open and steps the spinner until kjv is
 * selected. search types a query and taps the search button. It then polls, with real sleeps and
 * looper idles, until the background task clears its field. Other tests call the suggestion
 * filter, the highlighter, match finding and cancelling directly.
 */
package com.priretec.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.SearchResultAdapter;
import app.bible.storage.BookReader;
import app.bible.storage.Testament;
import app.reader2.SearchCancelListener;
import app.reader2.SearchTask;
import app.ui.SuggestionAdapter;
import app.util.TextUtil;
import com.priretec.bible.BibleSearchActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.book.VerseRef;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @Before
    @After
    public void forgetLastTap() throws Exception { // the tap debounce is static; the clock restarts with each test
        java.lang.reflect.Field last = app.common.HtmlHelper.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE is used so that subtracting it from any current time stays far
        // beyond the 500 ms window without overflowing, as Long.MIN_VALUE itself would.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    private static BibleSearchActivity openSearch() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.menu_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BibleSearchActivity.class.getName(), intent.getComponent().getClassName());
        BibleSearchActivity a = Robolectric.buildActivity(BibleSearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the deferred first open
        SearchFragment f = a.searchFragment;
        // Spinner positions are tried from 0 upward until the selected translation is kjv.
        for (int i = 0; !f.getSelectedBible().translationId.equals("kjv"); i++) f.bibleSpinner.setSelection(i);
        return a;
    }

    private static void search(BibleSearchActivity a, String query) throws InterruptedException {
        a.searchFragment.queryView.setText(query);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second tap within 500 ms is refused
        // With a query typed, this button starts the search.
        a.findViewById(R.id.btn_prev).performClick();
        // Up to 200 polls of 50 ms each (10 s in all) are allowed; the task runs off the main
        // thread, so real time has to pass.
        for (int i = 0; i < 200 && a.searchFragment.searchTask != null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNull(a.searchFragment.searchTask);
    }

    private static List<String> suggest(SuggestionAdapter adapter, String text) {
        // The filter's two steps are run directly on this thread, so the results are there without
        // waiting for a background filter.
        adapter.filter.publishResults(text, adapter.filter.performFiltering(text));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add((String) adapter.getItem(i));
        return out;
    }

    @Test
    public void searchFromHomeOpensAHitInTheReaderAndComesBack() throws Exception {
        BibleSearchActivity a = openSearch();
        SearchFragment f = a.searchFragment;
        assertTrue(f.isVisible());
        assertTrue(a.fragment.isHidden());
        search(a, "light");
        assertTrue(f.results.size() > 1);
        // The count reads, for example, "12 verses (35 ms)".
        assertTrue(f.resultCountView.getText().toString().matches(f.results.size() + " verses \\(\\d+ ms\\)"));

        ListView list = f.getListView();
        // An exact 1000 by 2000 measure and layout makes the list create its child rows, so row 0
        // exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.book_title)).getText().toString().startsWith("Genesis"));
        Spanned text = (Spanned) ((TextView) row.findViewById(R.id.book_subtitle)).getText();
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertTrue(spans.length > 0);
        // Each bold span covers the query word, whatever its case in the verse.
        for (StyleSpan s : spans)
            assertEquals("light", text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString().toLowerCase());

        VerseRef hit = (VerseRef) f.results.get(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Tapping a hit shows the reader at that book, chapter and verse index, and hides the
        // search list.
        row.findViewById(R.id.list_item_book).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(a.fragment.isVisible());
        assertTrue(f.isHidden());
        assertEquals(hit.bookId, a.fragment.position.book);
        assertEquals(hit.chapterIndex, a.fragment.position.chapter);
        assertEquals(hit.verseIndex, a.fragment.position.startVerse);

        // Back returns from the reader to the results.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(f.isVisible());
        assertTrue(a.fragment.isHidden());

        // A word with no hits shows a toast and a count line starting "No results: ".
        search(a, "zzzzqq");
        assertEquals("Nothing was found.", ShadowToast.getTextOfLatestToast());
        assertTrue(f.resultCountView.getText().toString().startsWith("No results: "));
    }

    @Test
    public void anEmptyQueryListsThePickedPassage() {
        BibleSearchActivity a = openSearch();
        SearchFragment f = a.searchFragment;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With an empty query, the same button opens the chapter picker instead of searching.
        a.findViewById(R.id.btn_prev).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(f.getChildFragmentManager().findFragmentByTag("dialog") instanceof app.bible.ui.ChapterPickerDialog);
        android.os.Bundle john1 = new android.os.Bundle(); // what the picker's OK hands back
        // Book 43 with chapter index 0 is what the verse text below shows as John 1, which has 51
        // verses.
        john1.putInt("book_id", 43);
        john1.putInt("chapter_index", 0);
        f.getChildFragmentManager().setFragmentResult(app.bible.ui.ChapterPickerDialog.class.getName(), john1);
        ShadowLooper.idleMainLooper();
        assertEquals(51, f.results.size());
        assertEquals("51 verses (0 ms)", f.resultCountView.getText().toString());
        ListView list = f.getListView();
        String text = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_subtitle)).getText().toString();
        assertTrue(text, text.startsWith("In the beginning was the Word"));
    }

    @Test
    public void typingSuggestsWordsAndHitsShowTheParallelTranslations() throws Exception {
        BibleSearchActivity a = openSearch();
        SearchFragment f = a.searchFragment;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // This button opens the dialog for choosing parallel translations.
        a.findViewById(R.id.btn_close).performClick(); // the parallel translations picker
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView names = picker.getListView();
        for (int i = 0; i < names.getCount(); i++) {
            String name = names.getItemAtPosition(i).toString();
            if (name.equals(BibleTranslation.translationName("kjv")) || name.equals("World English Bible")) names.performItemClick(null, i, i);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, f.selectedVersions.size());

        f.queryView.setText("LIGH");
        SuggestionAdapter adapter = (SuggestionAdapter) f.queryView.getAdapter();
        // Matching ignores case and finds the text anywhere in a word, so "delight" qualifies; the
        // suggestions come back in alphabetical order.
        assertEquals(Arrays.asList("delight", "delighted", "enlighten", "enlightening", "light", "lighten", "lighteth", "lighting", "lightnings", "lights"), suggest(adapter, "LIGH"));
        // Only the last word is completed, and the words before it are kept as a prefix.
        assertEquals("in delight", suggest(adapter, "in ligh").get(0)); // earlier words are kept

        search(a, "light");
        ListView list = f.getListView();
        String text = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_subtitle)).getText().toString();
        assertTrue(text, text.contains("World English Bible\nGod said, \u201cLet there be light,\u201d and there was light."));
        assertTrue(text, text.contains("And God said, Let there be light"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {   // every hit shows in both translations
            text = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.book_subtitle)).getText().toString();
            // Each hit lists King James Version then World English Bible, each name on its own
            // line followed by that translation's verse text.
            assertTrue(text, text.matches("(?s)King James Version\n\\S.*\nWorld English Bible\n\\S.*"));
        }

        // with World English Bible unticked the hits show without it
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.btn_close).performClick();
        picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        names = picker.getListView();
        names.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        names.layout(0, 0, 1000, 2000);   // binding the rows shows the ticks already given
        for (int i = 0; i < names.getCount(); i++) {
            if (names.getItemAtPosition(i).toString().equals("World English Bible")) names.performItemClick(null, i, i);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The list is rebound after the change, so row 0 reflects the new choice.
        text = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.book_subtitle)).getText().toString();
        assertFalse(text, text.contains("World English Bible"));
    }

    @Test
    public void suggestionsMatchKanaAndCase() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Japanese entries can carry a reading after a tab, and the reading is what romaji and
        // kana queries match.
        SuggestionAdapter ja = new SuggestionAdapter(a, new String[]{"神\tかみ", "光\tひかり", "イエス", "Abel"});
        ja.locale = Locale.JAPANESE;
        // "KAMI" is turned into kana, so the result is the word, the katakana form and the
        // hiragana reading; the hint is the reading of the first result.
        assertEquals(Arrays.asList("神", "カミ", "かみ"), suggest(ja, "KAMI")); // romaji to kana, then the kana itself
        assertEquals("かみ", ja.hints.get(0));
        assertEquals("光", suggest(ja, "ヒカ").get(0)); // katakana finds hiragana
        assertEquals("イエス", suggest(ja, "iesu").get(0));
        SuggestionAdapter en = new SuggestionAdapter(a, new String[]{"Abel", "able", "かみ"});
        en.locale = Locale.ENGLISH;
        // Matching ignores case, so both "Abel" and "able" are found for "AB".
        assertEquals(Arrays.asList("Abel", "able"), suggest(en, "AB"));
        assertEquals(Arrays.asList(), suggest(en, "kami")); // no kana outside Japanese
    }

    @Test
    public void highlightingFollowsTheExactMatchOption() {
        List<String> light = Arrays.asList("light");
        String text = "Let there be Light: and there was light.";
        // The fourth argument chooses exact case: false bolds both "Light" and "light", and true
        // bolds only "light".
        String any = SearchResultAdapter.highlightTerms(text, new ArrayList<>(light), false, true, "#bbbbbb");
        assertEquals("Let there be <b>Light</b>: and there was <b>light</b>.", any);
        String exact = SearchResultAdapter.highlightTerms(text, new ArrayList<>(light), true, true, "#bbbbbb");
        assertEquals("Let there be Light: and there was <b>light</b>.", exact);
        // every word of the query, the headers kept apart
        assertEquals("<font color='#bbbbbb'>KJV</font><br>And <b>God</b> said, Let there be <b>light</b>",
                SearchResultAdapter.highlightTerms("##KJV&&\nAnd God said, Let there be light", new ArrayList<>(Arrays.asList("god", "light")), false, true, "#bbbbbb"));
        // kana and katakana compare alike; "aab" is found in "aaab"; ruby annotations are skipped
        assertEquals("<b>カミ</b>の", SearchResultAdapter.highlightTerms("カミの", new ArrayList<>(Arrays.asList("かみ")), false, true, "#bbbbbb"));
        Point p = (Point) SearchResultAdapter.findMatches("aaab", 4, "aab", false).entries.get(0);
        // The match covers indexes 1 to 3, the last three letters of "aaab".
        assertEquals(new Point(1, 3), p);
        // markup between the repeated letters: the retry starts one past the first matched letter
        assertEquals(1, SearchResultAdapter.findMatches("a<i>a</i>ab", 11, "aab", false).entries.size());
        assertTrue(BookReader.matchIgnoringTags("a<i>a</i>ab", 0, -1, "aab", false, null));
        assertEquals("<b>神</b>は", SearchResultAdapter.highlightTerms("神《かみ》は", new ArrayList<>(Arrays.asList("神")), false, true, "#bbbbbb"));
        assertEquals(Arrays.asList("light", "darkness"), TextUtil.splitNames("Light Darkness", false));
    }

    @Test
    public void cancellingTheProgressDialogStopsTheSearch() throws Exception {
        BibleSearchActivity a = openSearch();
        BibleTranslation kjv = a.searchFragment.getSelectedBible();
        SearchTask task = new SearchTask(a.searchFragment, a);
        task.books = kjv;
        BookReader ot = kjv.getTestament(Testament.OLD_TESTAMENT);
        ArrayList all = new ArrayList(ot.search(new ArrayList<>(Arrays.asList("light")), false, (b, i, m) -> { }));
        assertTrue(all.size() > 1);
        // Every progress call runs the cancel listener, so the search stops early, the task is
        // flagged as cancelled, and fewer hits come back than from the full run.
        ArrayList some = ot.search(new ArrayList<>(Arrays.asList("light")), false, (b, i, m) -> new SearchCancelListener(task).onCancel(null));
        assertTrue(task.cancelled);
        assertTrue(some.size() < all.size());
    }
}
