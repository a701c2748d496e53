/*
 * A Robolectric test of bookmarking a verse from the reader page. The reader is given an empty
 * bookmarks table and a page reported as loaded. A bookmark link is then fed to the document view
 * as if tapped. A tag is picked in the dialog that appears, and the test saves it. It checks the
 * stored bookmark and the script sent to the WebView. The same verse is tapped again, and the
 * dialog's delete button must remove the bookmark and unmark the verse.
 */
package com.priretec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import app.bible.BibleManager;
import app.bible.storage.BookmarkStore;

import com.priretec.bible.BibleReaderActivity;
import com.priretec.bible.MainActivity;
import com.priretec.book.Bookmark;
import com.priretec.book.Tag;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import ui.BookmarkTagDialog;

/** Bookmarking a verse from the reader page (J12): bookmark://N → tag dialog → saved and marked; delete unmarks. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBookmarkTest {

    /**
     * The dialog is looked up in the activity's fragment manager under the "dialog" tag, after the
     * looper runs the posted work that shows it.
     */
    static BookmarkTagDialog tapBookmarkLink(BibleReaderActivity activity, BibleReaderFragment reader, int verse) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        reader.documentView.lastClickTime = 0; // its tap guard reads the wall clock, which the test doesn't move
        // The call returns true when the document view handles the bookmark link itself.
        assertTrue(reader.documentView.handleUrl("bookmark://" + verse));
        shadowOf(Looper.getMainLooper()).idle();
        return (BookmarkTagDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void aVerseIsBookmarkedWithItsTagAndTextThenRemoved() {
        Robolectric.buildActivity(MainActivity.class).setup();
        BookmarkStore store = BookmarkStore.instance;
        // The table is emptied so exactly one bookmark exists after the save.
        store.helper.getWritableDatabase().delete("bookmarks", null, null);
        BibleReaderActivity activity = Robolectric.buildActivity(BibleReaderActivity.class).setup().get();
        BibleReaderFragment reader = activity.fragment;
        // WebView never reports the page as finished here
        reader.documentView.onMainDocumentLoaded("file:///android_asset/document_view.html");

        BookmarkTagDialog dialog = tapBookmarkLink(activity, reader, 2);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertFalse(alert.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());   // nothing to delete yet
        // List item 2 and element 2 of getBookmarkTags are the same tag, so picked is the tag the
        // dialog chose.
        shadowOf(alert).clickOnItem(2);
        Tag picked = (Tag) store.getBookmarkTags().get(2);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList bookmarks = store.getBookmarks();
        assertEquals(1, bookmarks.size());
        Bookmark saved = (Bookmark) bookmarks.get(0);
        assertEquals(reader.position.book, saved.position.bookId);
        assertEquals(reader.position.chapter, saved.position.chapterIndex);
        assertEquals(2, saved.position.verseIndex);
        // the drawer reads the tag as a bit set: bit id-1 stands for the picked tag
        assertEquals(1L << (picked.id - 1), saved.tag);
        // The bookmark records the current main translation's id.
        assertEquals(BibleManager.instance.bibleList.getItem(BibleManager.instance.bibleList.mainIndex).translationId, saved.versionId);
        assertFalse(saved.position.getText().trim().isEmpty());
        // The second argument marks the verse: 1 after saving, and 0 after deleting below.
        assertEquals("javascript:setBookmarkAt(2, 1);", shadowOf(reader.documentView.getWebView()).getLastLoadedUrl());

        // the same verse again: the dialog shows its tag and offers delete
        dialog = tapBookmarkLink(activity, reader, 2);
        // The dialog opens with the saved tag already chosen.
        assertEquals(picked.id, dialog.item.id);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.getBookmarks().isEmpty());
        assertEquals("javascript:setBookmarkAt(2, 0);", shadowOf(reader.documentView.getWebView()).getLastLoadedUrl());
    }
}
