/*
 * A single shared store that keeps bookmarks, bookmark tags and per-chapter read status through
 * BibleDatabaseHelper. initDatabase must run first to set the helper; isChapterRead returns false
 * while it is unset, but the other database methods use it without a check. Bookmarks and chapter
 * status are saved by updating the row for that position and inserting one when no row changed.
 * Tags are read once into a cache padded to 64 entries, and saveBookmarkTags rewrites the whole
 * table from that cache.
 */
package app.bible.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.priretec.book.Bookmark;
import com.priretec.book.BookStore;
import com.priretec.book.Tag;

import app.util.Logger;
import app.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class BookmarkStore {
	// Singleton instance.
	public static final BookmarkStore instance = new BookmarkStore();
	/**
	 * Null until initDatabase runs; initDatabase returns early once it is set.
	 */
	public BibleDatabaseHelper helper;
	/**
	 * Null means not yet loaded; changes to this list reach the database only through
	 * saveBookmarkTags.
	 */
	public ArrayList tags; //<Tag>

	public final void saveBookmark(Bookmark bookmark) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("book_id", bookmark.position.bookId);
		values.put("chapter_index", bookmark.position.chapterIndex);
		values.put("verse_index", bookmark.position.verseIndex);
		values.put("tag_id", bookmark.tag);
		// getBookmarks reads the creation_date column back into creationDate.
		values.put("creation_date", bookmark.creationDate);
		values.put("last_modified", System.currentTimeMillis());
		values.put("version_id", bookmark.versionId);
		values.put("title", bookmark.position.note);
		values.put("text", bookmark.position.getText());
		try {
			// Rows with the same version or with a null version_id match, so a position is updated
			// rather than duplicated; zero updated rows means none exists and a new row is
			// inserted.
			if (db.update("bookmarks", values,
			   "book_id=? and chapter_index=? and verse_index=? and (version_id=? or version_id is null)",
			   BookStore.selectionArgs(bookmark))
			 == 0) {
				db.insertOrThrow("bookmarks", null, values);
				Logger.log("e", "insert bookmark:" + bookmark.encode());
			}
			else
				Logger.log("e", "update bookmark:" + bookmark.encode());
		} catch (Exception ex) {
			Logger.log(BookStore.class.getSimpleName(), " exception addBookmark:" + ex.getMessage());
			// Rethrown after logging so the caller sees the failure.
			throw ex;
		}
	}

	public final ArrayList getBookmarkTags() {
		if (this.tags == null) {
			SQLiteDatabase db = this.helper.getReadableDatabase();
			ArrayList tags = new ArrayList();
			Cursor cursor = db.rawQuery("SELECT _id, title, color FROM bookmark_tags", null);
			while (cursor.moveToNext()) {
				tags.add(new Tag(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
			}
			cursor.close();
			// Fill up to 64 tags with default ones.
			for (int i = tags.size() + 1; tags.size() < 64; i++) {
				tags.add(new Tag(i, Util.appendNumber(i, "tag "), 0xff00a0a0));
			}
			this.tags = tags;
		}
		return this.tags;
	}

	public final ArrayList getBookmarks() {
		SQLiteDatabase db = this.helper.getReadableDatabase();
		ArrayList bookmarks = new ArrayList();
		Cursor cursor = db.rawQuery("SELECT book_id, chapter_index, verse_index, tag_id, title, text, creation_date, last_modified, _id, version_id"
		   + " FROM bookmarks ORDER BY version_id, book_id, chapter_index, verse_index asc", null);
		while (cursor.moveToNext()) {
			// Rows arrive grouped by version_id and then in book, chapter, verse order.
			Bookmark bookmark = new Bookmark(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getLong(3));
			String localString = cursor.getString(4);
			bookmark.position.note = localString;
			localString = cursor.getString(5);
			bookmark.position.text = localString;
			bookmark.creationDate = cursor.getLong(6);
			cursor.getLong(7);
			localString = cursor.getString(9);
			bookmark.versionId = localString;
			bookmarks.add(bookmark);
		}
		cursor.close();
		return bookmarks;
	}

	/**
	 * Open/create database and handler.
	 * @param context the context used to locate and open the database.
	 */
	public final void initDatabase(Context context) {
		if (this.helper != null)
			return;
		final File db = context.getDatabasePath("bible.db");
		// A file under 8000 bytes is treated as invalid and deleted, so the helper below creates a
		// fresh database through onCreate.
		if (db.exists() && db.length() < 8000) {
			if (db.delete())
				Toast.makeText(context, "the invalid database has been deleted.", Toast.LENGTH_SHORT).show();
			// Runs whether or not the delete succeeded; File.length reports 0 once the file is
			// gone.
			Logger.logFor(this, "delete:" + db.getName() + " " + db.length());
		}
		// Version 2, so an existing version-1 file goes through onUpgrade when first opened.
		this.helper = new BibleDatabaseHelper(context, "bible.db", null, 2);
	}

	public final boolean isBookmarked(Bookmark bookmark) {
		try {
			Cursor cursor = this.helper.getReadableDatabase().rawQuery("SELECT * FROM bookmarks"
			     + " WHERE book_id=? and chapter_index=? and verse_index=? and (version_id=? or version_id is null)",
			   BookStore.selectionArgs(bookmark));
			// Any matching row, including one with a null version_id, counts as bookmarked.
			boolean exists = cursor.getCount() > 0;
			cursor.close();
			return exists;
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Gets the history of read status.
	 * @param bookId The book ID.
	 * @param chapterIndex The chapter index
	 * @return true if marked, false if not or not found.
	 */
	public final boolean isChapterRead(int bookId, int chapterIndex) {
		boolean marked = false;
		if (this.helper == null)
			return marked;
		SQLiteDatabase db = this.helper.getWritableDatabase();
		try {
			Cursor cursor = db.rawQuery("SELECT * FROM chapter_history"
					+ " WHERE book_id=? and chapter_index=?",
					new String[]{ "" + bookId, "" + chapterIndex });
			int field = cursor.getColumnIndex("mark_as_read");
			// No row for the chapter leaves marked false; only a nonzero mark_as_read counts as
			// read.
			if (cursor.moveToFirst() && cursor.getInt(field) != 0)
				marked = true;
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Closed after each call, so the next access reopens it through the helper.
		db.close();
		return marked;
	}

	public final void saveBookmarkTags() {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		// Fills the cache first if needed, so saving before any read writes the stored tags plus
		// the padded defaults.
		ArrayList tags = getBookmarkTags();
		ContentValues values = new ContentValues();
		try {
			// Every row is deleted and reinserted with ids 1 to n in list order, so stored ids
			// follow list position.
			db.delete("bookmark_tags", null, null);
			Iterator it = tags.iterator();
			int id = 1;
			while (it.hasNext()) {
				Tag localTag = (Tag)it.next();
				values.put("_id", id);
				values.put("title", localTag.name);
				// The alpha byte is forced on: 0x00a0a0 is stored with the bits of 0xFF00A0A0.
				values.put("color", localTag.color | 0xFF000000);
				db.insertOrThrow("bookmark_tags", null, values);
				id++;
			}
		} catch (Exception ex) {
			Logger.log(BookStore.class.getSimpleName(), " exception addBookmark:" + ex.getMessage());
			throw ex;
		}
	}

	/**
	 * Update the read status.
	 * @param bookId The book ID.
	 * @param chapterIndex The chapter index of the verse.
	 * @param value true to mark as read, false otherwise.
	 */
	public final void setChapterRead(int bookId, int chapterIndex, boolean value) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		String[] args = new String[] { Util.appendNumber(bookId, ""), Util.appendNumber(chapterIndex, "") };
		ContentValues values = new ContentValues();
		values.put("book_id", bookId);
		values.put("chapter_index", chapterIndex);
		values.put("mark_as_read", value ? 1 : 0);
		try {
			// chapter_history has no unique key, so this update-then-insert is what keeps one row
			// per chapter.
			if (db.update("chapter_history", values, "book_id=? and chapter_index=?", args)
			 == 0) {
				db.insert("chapter_history", null, values);
				Logger.logFor(this, "insert setMarkAsRead:" + (value ? 1 : 0));
			}
		} catch (Exception ex) {
			Logger.logFor(this, " setMarkAsRead");
			ex.printStackTrace();
		}
		// Reached even after a logged failure, since the catch above does not rethrow.
		db.close();
	}
}
