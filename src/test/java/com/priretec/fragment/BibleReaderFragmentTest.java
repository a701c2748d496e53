/*
 * Robolectric tests that drive the Bible reader the way the home screen opens it. The home
 * activity is built, its Old Testament card is clicked, and the intent that click starts is used
 * to launch BibleReaderActivity. The tests then exercise its fragment through the chapter buttons,
 * the book chooser, the recent-passage dialog, the drawer tabs, the version dialog and the
 * lifecycle. The reader's state lives in process-wide singletons, so it is put back before and
 * after every test. Every test must call openOldTestament first, because that call sets the intent
 * and controller fields used later. The page load is reported by hand because the WebView never
 * signals it in these tests.
 */
package com.priretec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import app.bible.BibleList;
import app.bible.BibleManager;
import app.bible.BookViewHolder;
import app.bible.RecentVerses;
import app.bible.storage.BookmarkStore;
import app.bible.storage.Testament;
import app.bible.ui.VersionDialogFragment;
import app.common.HtmlHelper;
import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.book.Bookmark;
import com.priretec.book.VerseRef;
import com.priretec.bookmark.BookmarkFragment;
import com.priretec.module.ModuleDialogFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The reader as the Old Testament card opens it (kjv sample: Genesis 1-3, Psalms 1-23). */
@RunWith(RobolectricTestRunner.class)
public class BibleReaderFragmentTest {
    /**
     * The home activity built in reset; later tests click its card and read its preferences and
     * card text.
     */
    private MainActivity main;
    private Intent readerIntent;
    /**
     * Set by openOldTestament; the lifecycle tests drive pause, stop and destroy through it to
     * trigger the reader's saving.
     */
    private ActivityController<BibleReaderActivity> controller;

    /**
     * The shared state is reset before the home activity is built, so its card shows Genesis 1. It
     * is reset again after the activity is set up and the database is opened, so whatever they
     * loaded is overwritten before the test starts.
     */
    @Before
    public void reset() {
        // BibleManager, BookmarkStore, RecentVerses and the click clock are process-wide:
        // each test starts at Genesis 1 in kjv and leaves them so for the other test classes.
        BookmarkStore.instance.helper = null;
        restoreSharedState();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookmarkStore.instance.initDatabase(main);
        restoreSharedState();
    }

    /**
     * Also runs as the teardown. The bookmark (book 1, chapter index 0, verse index 0) is Genesis
     * 1, because chapter indexes are zero-based; index 2 reads back as Genesis 3 elsewhere in this
     * class.
     */
    @After
    public void restoreSharedState() {
        BibleManager bible = BibleManager.INSTANCE;
        bible.testament = Testament.OLD_TESTAMENT;
        bible.setBookmark(Testament.OLD_TESTAMENT, 1, 0, 0);
        RecentVerses.INSTANCE.recentVerses.clear();
        ReflectionHelpers.setStaticField(HtmlHelper.class, "lastClickTime", 0L); // the clock restarts each test
        BibleList list = bible.bibleList;
        // Both parallel panes are switched off. Their indexes are passed back unchanged to
        // selectBibles below.
        list.mainSubEnabled = false;
        list.subEnabled = false;
        // Every translation is scanned and kjv is made the main one. If kjv were missing, the
        // previous selection would stay.
        for (int i = 0; i < list.items.size(); i++) {
            if (list.getItem(i).translationId.equals("kjv")) {
                bible.selectBibles(i, list.mainSubIndex, list.subIndex);
            }
        }
    }

    private BibleReaderFragment openOldTestament() {
        // Moving the looper clock on by a second keeps the card click outside the tap debounce
        // window.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.oldTestamentItem.findViewById(R.id.bible_item_layout).performClick();
        // The card's click only starts an intent. The test captures it and builds the reader from
        // it, so the reader gets the same extras the app would pass.
        readerIntent = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(BibleReaderActivity.class, readerIntent).setup();
        BibleReaderFragment fragment = controller.get().fragment;
        // Without this call the fragment waits for a page-finished signal that never comes, and no
        // chapter would be rendered.
        fragment.documentView.onMainDocumentLoaded("file:///android_asset/document_view.html");
        return fragment;
    }

    /**
     * The book name is in the title, and the 1-based chapter number is in the subtitle. The verse
     * count comes from the reader's sentence count; for example, Genesis 1 has 31.
     */
    private static void assertAt(BibleReaderFragment fragment, String book, int chapter, int verses) {
        assertEquals(book, fragment.splitTitleView.titleText.getText().toString());
        assertEquals(String.valueOf(chapter), fragment.splitTitleView.subTitleText.getText().toString());
        assertEquals(verses, fragment.reader.getSentenceCount());
    }

    /**
     * The clock is advanced before the click so the debounce accepts it. The looper is idled
     * afterwards so the reader's posted updates run before the test asserts.
     */
    private static void tap(android.view.View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The book chooser's row of a book, bound as the list binds it, with its chapter grid opened. */
    private static BookViewHolder openBook(BibleReaderFragment fragment, int position) {
        ListView list = fragment.bookChooser.getListView();
        // Passing a null convert view makes the adapter bind a fresh row, and that row's tag holds
        // its view holder.
        BookViewHolder holder = (BookViewHolder) list.getAdapter().getView(position, null, list).getTag();
        // Ticking the row's check box expands its chapter grid; the idle lets that posted work
        // finish.
        holder.checkBox.setChecked(true);
        ShadowLooper.idleMainLooper();
        return holder;
    }

    @Test
    public void oldTestamentCardOpensGenesisOne() {
        BibleReaderFragment fragment = openOldTestament();
        assertAt(fragment, "Genesis", 1, 31);
        // The rendered HTML holds the kjv wording, which shows the main translation is kjv.
        assertTrue(fragment.reader.buildHtml().contains("In the beginning God created the heaven and the earth."));
    }

    @Test
    public void nextAndPreviousChapterButtons() {
        BibleReaderFragment fragment = openOldTestament();
        // Two forward taps go from Genesis 1 to Genesis 3 (24 verses), and one back tap returns to
        // Genesis 2 (25 verses).
        tap(fragment.getView().findViewById(R.id.forward_button));
        tap(fragment.getView().findViewById(R.id.forward_button));
        assertAt(fragment, "Genesis", 3, 24);
        tap(fragment.getView().findViewById(R.id.back_button));
        assertAt(fragment, "Genesis", 2, 25);
    }

    @Test
    public void bookChooserChapterTapOpensThatChapter() {
        BibleReaderFragment fragment = openOldTestament();
        // The right title button opens the book chooser. The sample holds only Genesis and Psalms,
        // so it lists two books.
        tap(fragment.splitTitleView.rightButton);
        assertEquals(2, fragment.bookChooser.getListAdapter().getCount());
        BookViewHolder psalms = openBook(fragment, 1);
        // The count reads as read chapters over chapters: none of Psalms' 23 chapters is read yet.
        assertEquals("00/23", psalms.countText.getText().toString());
        // Grid position 22 is the 23rd cell, so this opens Psalms 23, which has 6 verses.
        psalms.chapterGrid.itemClickListener.onItemClick(null, psalms.chapterGrid, 22, psalms.chapterGrid.getId());
        assertAt(fragment, "Psalms", 23, 6);
        // Jumping within the chooser keeps the testament the card opened.
        assertEquals(Testament.OLD_TESTAMENT, BibleManager.INSTANCE.testament);
    }

    @Test
    public void recentPassagesJumpBack() {
        BibleReaderFragment fragment = openOldTestament();
        // Genesis 2 is the place left by the jump to Psalms, so it becomes the only recent
        // passage.
        tap(fragment.getView().findViewById(R.id.forward_button));
        BookViewHolder psalms = openBook(fragment, 1);
        psalms.chapterGrid.itemClickListener.onItemClick(null, psalms.chapterGrid, 22, psalms.chapterGrid.getId());
        assertAt(fragment, "Psalms", 23, 6);
        for (int opening = 0; opening < 2; opening++) { // the book name shows on every opening
            // A long click on the right title button opens the recent-passages dialog under the
            // "dialog" tag.
            fragment.splitTitleView.rightButton.performLongClick();
            ShadowLooper.idleMainLooper();
            DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("dialog");
            ListView list = dialog.getDialog().findViewById(R.id.list_books);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Genesis 2: 0", rowTitle(list, 0));
            // The first pass only dismisses the dialog, so the second pass checks that reopening
            // still lists the same row. The second pass then picks the row, which returns the
            // reader to Genesis 2.
            if (opening == 0) dialog.dismiss();
            else list.performItemClick(null, 0, 0);
            ShadowLooper.idleMainLooper();
        }
        assertAt(fragment, "Genesis", 2, 25);
    }

    private static String rowTitle(ListView list, int position) {
        return ((android.widget.TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.book_title)).getText().toString();
    }

    @Test
    public void theBookDrawerTabsListBookmarksAndRecentPassagesAndOpenThem() {
        // The table is emptied so the bookmark list holds exactly the one bookmark saved next.
        BookmarkStore.instance.helper.getWritableDatabase().delete("bookmarks", null, null);
        // Book 19, chapter index 22 and verse index 3 are read back below as Psalms 23, with
        // current verse 3.
        BookmarkStore.instance.saveBookmark(new Bookmark(19, 22, 3, 1L));
        BibleReaderFragment fragment = openOldTestament();
        tap(fragment.getView().findViewById(R.id.forward_button));
        BottomNavigationView tabs = fragment.getView().findViewById(R.id.bottom_navigation);

        // Selecting the bookmarks tab swaps the drawer's content: the bookmarks list is shown and
        // the book chooser is hidden.
        tabs.setSelectedItemId(R.id.nav_bookmarks);
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.bookmarksFragment.isVisible() && fragment.bookChooser.isHidden());
        ListView bookmarks = ((BookmarkFragment) fragment.bookmarksFragment).getListView();
        assertEquals(1, bookmarks.getAdapter().getCount());
        bookmarks.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertAt(fragment, "Psalms", 23, 6);
        // The reader lands on the bookmarked verse index, not just on its chapter.
        assertEquals(3, fragment.reader.currentVerse);

        // the place left behind is the newest recent passage
        tabs.setSelectedItemId(R.id.nav_history);
        // Genesis 2, left by opening the bookmark, is the single history row.
        ShadowLooper.idleMainLooper();
        assertTrue(fragment.historyFragment.isVisible());
        ListView history = fragment.historyFragment.requireView().findViewById(R.id.list_books);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Genesis 2: 0", rowTitle(history, 0));
        history.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertAt(fragment, "Genesis", 2, 25);
        // Opening a history row keeps the history fragment attached to the reader.
        assertTrue(fragment.historyFragment.isAdded());
    }

    @Test
    public void controlButtonsOpenTheDictionaryDrawerAndTheModuleManager() {
        BibleReaderFragment fragment = openOldTestament();
        tap(fragment.getView().findViewById(R.id.dictionary_button));
        // Up to 100 steps of 16 ms each (1.6 s in all) are allowed for the drawer slide before the
        // assertion.
        for (int i = 0; i < 100 && !fragment.drawerLayout.isDrawerOpen(android.view.Gravity.START); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // no frames are drawn here: step the slide
            fragment.drawerLayout.computeScroll();
        }
        assertTrue(fragment.drawerLayout.isDrawerOpen(android.view.Gravity.START));
        // The drawer is closed first so the module button below gets the tap.
        fragment.drawerLayout.closeDrawers();
        tap(fragment.getView().findViewById(R.id.module_button));
        // The module manager opens as a child dialog under the same "dialog" tag the other dialogs
        // use.
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("dialog") instanceof ModuleDialogFragment);
    }

    @Test
    public void versionDialogSwitchesTheMainTranslation() {
        BibleReaderFragment fragment = openOldTestament();
        // A long click on the left title button opens the version dialog. The positive button
        // applies the name typed into its main field.
        fragment.splitTitleView.leftButton.performLongClick();
        ShadowLooper.idleMainLooper();
        VersionDialogFragment dialog = (VersionDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("dialog");
        dialog.mainText.setText("World English Bible");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("web", fragment.getTranslation().translationId);
        // Switching translations keeps the place: still Genesis 1 with 31 verses, now in the World
        // English Bible wording.
        assertAt(fragment, "Genesis", 1, 31);
        assertTrue(fragment.reader.buildHtml().contains("In the beginning, God created the heavens and the earth."));
    }

    @Test
    public void leavingShowsTheNewPlaceOnTheCard() throws Exception {
        BibleReaderFragment fragment = openOldTestament();
        tap(fragment.getView().findViewById(R.id.forward_button));
        tap(fragment.getView().findViewById(R.id.forward_button));
        // Tearing the reader down makes it save its place and set its result.
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        String saved = main.getSharedPreferences("bible", 0).getString("oldTestamentBookmark", null);
        // Chapter index 2 is Genesis 3, two forward taps from Genesis 1.
        assertEquals(2, Bookmark.parse(saved).position.chapterIndex); // saved by BibleReaderActivity.onPause
        // Feeding the result to the home activity makes the card refresh from the saved place.
        main.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals("Genesis 3:1", main.oldTestamentItem.text.getText().toString());
    }

    // Rules the reader rests on.

    @Test
    public void chapterMovesStayInsideTheBook() {
        BibleReaderFragment fragment = openOldTestament();
        // At the first chapter a back tap leaves the reader where it is.
        tap(fragment.getView().findViewById(R.id.back_button));
        assertAt(fragment, "Genesis", 1, 31);
        // Genesis has chapter indexes 0 to 2, so index 3 is refused.
        assertFalse(fragment.tryMoveToChapter(3)); // Genesis has 3 chapters here
        // Index 2 is the last chapter, so the forward tap below cannot move past Genesis 3.
        fragment.tryMoveToChapter(2);
        tap(fragment.getView().findViewById(R.id.forward_button));
        assertAt(fragment, "Genesis", 3, 24);
        // The VerseRef fields are book, chapter index, verse index and text, so this is Psalms
        // book 19, chapter index 22, verse index 3.
        fragment.displayVerse(new VerseRef(19, 22, 3, "")); // a verse of another book: Psalms 23:4
        assertAt(fragment, "Psalms", 23, 6);
        assertEquals(3, fragment.reader.currentVerse);
    }

    @Test
    public void markingAChapterReadCountsInTheChooser() {
        BibleReaderFragment fragment = openOldTestament();
        BookViewHolder genesis = openBook(fragment, 0);
        // A long click on grid position 1 (Genesis 2) opens a menu dialog that has a read check
        // box.
        genesis.chapterGrid.itemLongClickListener.onItemLongClick(null, genesis.chapterGrid, 1, genesis.chapterGrid.getId());
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) menu.findViewById(R.id.checkBox)).setChecked(true);
        // The read flag is stored against book 1 and chapter index 1, which is Genesis 2.
        assertTrue(BookmarkStore.instance.isChapterRead(1, 1));
        // The row is rebound, so the count now shows one of Genesis' three chapters as read.
        assertEquals("01/03", openBook(fragment, 0).countText.getText().toString());
    }

    @Test
    public void recentPassagesAreKeptInRecentVerseJson() {
        BibleReaderFragment fragment = openOldTestament();
        BookViewHolder psalms = openBook(fragment, 1);
        // Opening Psalms 1 leaves Genesis 1 behind as a recent passage.
        psalms.chapterGrid.itemClickListener.onItemClick(null, psalms.chapterGrid, 0, psalms.chapterGrid.getId());
        controller.pause().stop().destroy();
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "recent_verse.json").exists());
        // The in-memory list is emptied, so the one entry found after reopening must have been
        // read back from the JSON file.
        RecentVerses.INSTANCE.recentVerses.clear();
        openOldTestament();
        assertEquals(1, RecentVerses.INSTANCE.recentVerses.size());
        assertEquals(1, ((VerseRef) RecentVerses.INSTANCE.recentVerses.get(0)).bookId);
    }
}
