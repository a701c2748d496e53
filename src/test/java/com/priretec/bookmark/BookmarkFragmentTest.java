/*
 * Runs the bookmarks drawer from MainActivity against a cleared bookmarks table, and checks
 * Bookmark's string form. The drawer test saves two bookmarks and opens the drawer. It then
 * filters with the search view, taps a row to open the reader, enters selection by long press,
 * selects all and copies, and finally taps a row off and deletes the other after confirming. Row
 * positions are read only after layout, and the John row is found by its book id rather than
 * assumed. The string test round-trips encode and parse and checks what parse returns or throws.
 */
package com.priretec.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.bible.BibleManager;
import app.bible.storage.BookmarkStore;

import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.bible.R;
import com.priretec.book.Bookmark;

import java.security.spec.InvalidParameterSpecException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Bookmarks drawer (J5) and the bookmark string rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkFragmentTest {

    static void idle() {
        // Runs everything pending on the main looper, including work posted by the search and menu
        // actions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void layout(ListView list) {
        // An exact 480 by 800 measure and layout makes the ListView create child rows, which
        // getChildAt needs; it is called again before the second tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    static Bookmark bookmark(int book, int chapter, int verse, long tag, String note, String text) {
        Bookmark bookmark = new Bookmark(book, chapter, verse, tag);
        // Note and text are set on the bookmark's position: the search matches the text, and the
        // checks read the note.
        bookmark.position.note = note;
        bookmark.position.text = text;
        return bookmark;
    }

    @Test
    public void drawerListsFiltersOpensCopiesAndDeletesBookmarks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookmarkStore store = BookmarkStore.instance;
        // Deletes every bookmark row so that only the two saved below exist.
        store.helper.getWritableDatabase().delete("bookmarks", null, null);
        // Chapter 2 and verse 15 are indices counted from 0; the copied text later shows them as
        // 3:16.
        store.saveBookmark(bookmark(43, 2, 15, 1L, "John", "For God so loved the world"));
        store.saveBookmark(bookmark(1, 0, 0, 2L, "Genesis", "In the beginning God created"));

        // Waits a second so the toolbar click isn't refused as too soon after start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.menu_bookmarks).performClick();
        idle();
        BookmarkFragment drawer = main.findBookmarkFragment();
        ListView list = drawer.getListView();
        assertEquals(2, list.getAdapter().getCount());

        // the toolbar's search filters by text; an empty query shows all again
        drawer.searchView.setQuery("loved", false);
        // 'loved' occurs only in the John text.
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("John", drawer.adapter.getItem(0).position.note);
        drawer.searchView.setQuery("", false);
        idle();
        assertEquals(2, list.getAdapter().getCount());

        // a tap opens the reader (request 3) at the verse of the row
        layout(list);
        // Row order isn't assumed: if row 0 isn't book 43, John is row 1.
        int john = drawer.adapter.getItem(0).position.bookId == 43 ? 0 : 1;
        list.performItemClick(list.getChildAt(john), john, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BibleReaderActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.requestCode);
        BibleManager bibles = BibleManager.instance;
        Bookmark at = bibles.getBookmark(bibles.testament);
        assertEquals(43, at.position.bookId);
        assertEquals(2, at.position.chapterIndex);
        assertEquals(15, at.position.verseIndex);

        // long-press selects, select all, copy both to the clipboard
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        drawer.onMenuItemClick(drawer.toolbar.getMenu().findItem(R.id.nav_select_all));
        assertEquals(2, list.getCheckedItemCount());
        drawer.onMenuItemClick(drawer.toolbar.getMenu().findItem(R.id.nav_copy));
        String clip = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.contains("For God so loved the world") && clip.contains("In the beginning God created"));
        // Chapter index 2 and verse index 15 appear as 3:16, each shifted up by one.
        assertTrue(clip, clip.contains(" 3:16"));

        // tap the John row off, delete the other after confirming
        layout(list);
        // In selection mode a tap toggles the row, so tapping John unchecks it and leaves only
        // Genesis checked.
        list.performItemClick(list.getChildAt(john), john, 0);
        assertEquals(1, list.getCheckedItemCount());
        drawer.onMenuItemClick(drawer.toolbar.getMenu().findItem(R.id.nav_delete_bookmark));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the unchecked John bookmark survives, both in the store and in the adapter.
        assertEquals(1, store.getBookmarks().size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("John", drawer.adapter.getItem(0).position.note);
    }

    @Test
    public void bookmarkStringKeepsTagAndPositionAndRejectsBadInput() throws Exception {
        // encode and parse round-trip the tag and all three position indices.
        Bookmark parsed = Bookmark.parse(new Bookmark(43, 2, 15, 5L).encode());
        assertEquals(5L, parsed.tag);
        assertEquals(43, parsed.position.bookId);
        assertEquals(2, parsed.position.chapterIndex);
        assertEquals(15, parsed.position.verseIndex);
        // nothing stored yet: the start of the first book
        Bookmark empty = Bookmark.parse("");
        assertEquals(1, empty.position.bookId);
        assertEquals(-1, empty.position.verseIndex);
        try {
            // A two-field string is rejected; fail() runs only if parse returns normally.
            Bookmark.parse("1,2");
            fail();
        } catch (InvalidParameterSpecException expected) {
        }
    }
}
