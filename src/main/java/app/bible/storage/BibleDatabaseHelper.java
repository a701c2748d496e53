/*
 * Opens the SQLite database with foreign-key enforcement off and defines four tables: per-book and
 * per-chapter read status, bookmarks, and bookmark tags. A new file runs onCreate, an upgrade from
 * version 1 adds only the two bookmark tables, and other old versions rerun the full creation.
 */
package app.bible.storage;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.Logger;

public final class BibleDatabaseHelper extends SQLiteOpenHelper {

	public BibleDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public final void onConfigure(SQLiteDatabase db) {
		db.setForeignKeyConstraintsEnabled(false);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE book_history("
					+ "book_id INTEGER PRIMARY KEY,"
					+ "mark_as_read INT not null,"
					+ "note TEXT);");
			db.execSQL("CREATE TABLE chapter_history("
					+ "book_id INT not null,"
					+ "chapter_index INT not null,"
					+ "mark_as_read INT not null);");
			db.execSQL("CREATE TABLE bookmarks("
					+ "_id INTEGER PRIMARY KEY,"
					+ "book_id INTEGER,"
					+ "chapter_index INTEGER,"
					+ "verse_index INTEGER,"
					+ "tag_id INTEGER,"
					+ "creation_date INTEGER,"
					+ "last_modified INTEGER,"
					+ "version_id TEXT,"
					+ "title TEXT,"
					+ "text TEXT,"
					+ "note TEXT);");
			db.execSQL("CREATE TABLE bookmark_tags("
					+ "_id INTEGER PRIMARY KEY,"
					+ "title TEXT,"
					+ "color TEXT);");
		}
		catch (SQLException ex) {
			// Failures are logged, not rethrown, so the first failing statement stops the
			// remaining tables from being created.
			Logger.logFor(this, " failed to create the db:" + ex.getMessage());
		}
	}

	/**
	 * Left empty so a lower requested version keeps the stored schema instead of
	 * SQLiteOpenHelper's default exception.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The history tables are not created on this path, so they must already exist.
		if (oldVersion == 1) {
			db.execSQL("CREATE TABLE bookmarks("
					+ "_id INTEGER PRIMARY KEY,"
					+ "book_id INTEGER,"
					+ "chapter_index INTEGER,"
					+ "verse_index INTEGER,"
					+ "tag_id INTEGER,"
					+ "creation_date INTEGER,"
					+ "last_modified INTEGER,"
					+ "version_id TEXT,"
					+ "title TEXT,"
					+ "text TEXT,"
					+ "note TEXT);");
			db.execSQL("CREATE TABLE bookmark_tags("
					+ "_id INTEGER PRIMARY KEY,"
					+ "title TEXT,"
					+ "color TEXT);");
		}
		else {
			// CREATE TABLE has no IF NOT EXISTS, so an existing table makes onCreate log and stop
			// there.
			onCreate(db);
		}
	}
}
