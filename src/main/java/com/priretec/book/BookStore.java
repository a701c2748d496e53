/*
 * Static helpers over the bookmarks table of a given database: building the match arguments, and
 * deleting or looking up one verse's bookmark. It also wraps clipboard and permission checks.
 * Delete and lookup share one WHERE clause, which matches book, chapter and verse plus either the
 * given version id or a row that has no version.
 */
package com.priretec.book;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.core.content.ContextCompat;

// Bookmark rows in bible.db and small helpers around them.
public final class BookStore {
    /**
     * The four placeholders are bound in this order. A null version binds as an empty string, so
     * it then matches only rows whose version_id is null or equal to that string.
     */
    private static final String WHERE = "book_id=? and chapter_index=? and verse_index=? and (version_id=? or version_id is null)";

    public static String[] selectionArgs(Bookmark bookmark) {
        // The numeric ids are turned into strings by concatenation, because the argument array
        // holds strings only.
        return new String[]{"" + bookmark.position.bookId, "" + bookmark.position.chapterIndex,
                "" + bookmark.position.verseIndex, bookmark.versionId == null ? "" : bookmark.versionId};
    }

    public static int delete(SQLiteDatabase db, Bookmark bookmark) {
        // Returns how many rows were removed. This can be more than one when both a versioned row
        // and an unversioned row match.
        return db.delete("bookmarks", WHERE, selectionArgs(bookmark));
    }

    // The stored bookmark of that verse, or null.
    public static Bookmark findBookmark(SQLiteDatabase db, int bookId, int chapterIndex, int verseIndex, String versionId) {
        // Stays null when no row matches.
        Bookmark bookmark = null;
        Cursor cursor = db.rawQuery("SELECT tag_id, title, text, creation_date, version_id FROM bookmarks WHERE " + WHERE,
                new String[]{"" + bookId, "" + chapterIndex, "" + verseIndex, versionId == null ? "" : versionId});
        // Only the first matching row is read; any further matches are ignored.
        if (cursor.moveToFirst()) {
            bookmark = new Bookmark(bookId, chapterIndex, verseIndex, cursor.getLong(0));
            bookmark.position.note = cursor.getString(1);
            bookmark.position.text = cursor.getString(2);
            bookmark.creationDate = cursor.getLong(3);
            bookmark.versionId = cursor.getString(4);
        }
        cursor.close();
        return bookmark;
    }

    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns false when the clipboard service is unavailable; otherwise it replaces the
        // primary clip.
        if (clipboard == null) return false;
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    public static int checkPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
