/*
 * Wraps one SQLite module file and keeps copies of its small tables in memory. open closes any
 * earlier handle and clears the caches. Inside one transaction it then reads the info table
 * through loadInfo, loads the dictionary and content_fragments rows through fillMap, and records
 * every table name. The file is rejected unless it has a dictionary or commentaries table.
 * getCommentaries, getDefinition and expandIncludes read these caches or the open handle, so they
 * rely on open having succeeded and close not yet having run.
 */
package com.priretec.module;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.bible.storage.SqliteBible;
import app.dictionary.TrieRubyDictionary;
import app.util.FileUtils2;
import app.util.Logger;

import com.priretec.book.BookLibrary;
import com.priretec.book.VerseRef;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModuleDatabase implements Closeable {
	/**
	 * Set by open before the database is opened and kept after close; loadInfo derives the module
	 * name from it.
	 */
	public File file;
	/**
	 * Null until open assigns it and null again after close; getCommentaries checks this before
	 * querying.
	 */
	public SQLiteDatabase database;

	public final BookLibrary bookInfo = new BookLibrary();
	public TrieRubyDictionary rubyDictionary;
	public boolean enabled = true;
	/**
	 * Topic to definition, loaded from the dictionary table; when it is empty, getDefinition and
	 * ModuleManager.search skip dictionary lookups for this module.
	 */
	public final HashMap dictionary = new HashMap();
	/**
	 * Key to fragment text from the first two columns of content_fragments, used by
	 * expandIncludes.
	 */
	public final HashMap includes = new HashMap();
	/**
	 * Every non-null name/value row of the info table; a later row with the same name overwrites
	 * an earlier one.
	 */
	public final HashMap metadata = new HashMap();
	/**
	 * Every table name found in sqlite_master, including tables the switch in open ignores.
	 */
	public final HashSet tables = new HashSet();

	/**
	 * Returns an empty list when there is no handle or no commentaries table. Only the starting
	 * chapter and verse of each row are used.
	 */
	public final ArrayList getCommentaries(int bookIndex) {
		final var verses = new ArrayList();

		if (null == database)
			return verses;

		if (!this.tables.contains("commentaries"))
			return verses;

		final var commentQuery = "select verse_number_from, text, chapter_number_from from commentaries where book_number="
				+ SqliteBible.toBookNumber(bookIndex);

		try (final var cursor = this.database.rawQuery(commentQuery, (String[]) null)) {
			while (cursor.moveToNext()) {
				// Stored numbers are 1-based and indexes are 0-based, so chapter 3 verse 16
				// becomes chapter index 2, verse index 15. A stored 0 (or NULL, which getInt reads
				// as 0) gives -1, and the check below skips that row.
				final var verseNumber = cursor.getInt(0) - 1;
				final var text = cursor.getString(1);
				final var chapterNumber = cursor.getInt(2) - 1;

				if ((chapterNumber < 0) || (verseNumber < 0))
					continue;

				verses.add(new VerseRef(bookIndex, chapterNumber, verseNumber, text));
			}
		}

		return verses;
	}

	public final void open(File file) {
		// The old handle is released and the caches are cleared first, so no rows from a
		// previously opened module remain.
		close();
		this.dictionary.clear();
		this.includes.clear();
		this.metadata.clear();
		this.tables.clear();
		this.file = file;

		// The handle is stored before anything can throw. A failure later in open leaves it open,
		// which is why callers close the module when open throws.
		SQLiteDatabase database = this.database = SQLiteDatabase.openDatabase(file.getPath(),
				(SQLiteDatabase.CursorFactory) null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		try {
			database.beginTransaction();
			// loadInfo queries the info table directly, so a file without one fails here and open
			// throws.
			loadInfo();
			boolean foundTable = false;

			try (Cursor tablesCursor = this.database.rawQuery("select DISTINCT tbl_name from sqlite_master", (String[]) null)) {
				while (tablesCursor.moveToNext()) {
					final var tableName = tablesCursor.getString(0);
					switch (tableName) {
					case "dictionary":
						fillMap("select topic, definition from dictionary", this.dictionary);
						foundTable = true;
						break;
					case "commentaries":
						foundTable = true;
						final var commentaryQuery = "select chapter_number_from, verse_number_from, chapter_number_to, verse_number_to, text from commentaries where book_number="
								+ SqliteBible.toBookNumber(1);
						final var commentsCursor = this.database.rawQuery(commentaryQuery, (String[]) null);
						if (commentsCursor != null)
							commentsCursor.close();
						break;
					case "content_fragments":
						// Fragments do not set foundTable, so a file whose only known table is
						// content_fragments is still rejected.
						fillMap("select * from " + tableName, this.includes);
						break;
					}
					this.tables.add(tableName);
				}
			}

			// Thrown inside the try, so endTransaction runs without setTransactionSuccessful and
			// the exception reaches the caller.
			if (!foundTable)
				throw new SQLException("This SQL file does not contain any matching tables.");
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	/**
	 * Reads name/value pairs from the info table. "language" uses the text before the first space
	 * as the language, and "_language" splits on underscore, so "en_US" gives Locale("en", "US").
	 * "description" becomes the comment. Rows with a null name or value are skipped. If no
	 * language row exists, bookInfo keeps its previous locale.
	 */
	public final void loadInfo() {
		final var bookInfo = this.bookInfo;
		final var db = this.database;
		Locale locale = null;
		String comment = "";

		try (final var cursor = db.rawQuery("select name, value from info", (String[]) null)) {
			while (cursor.moveToNext()) {
				final var name = cursor.getString(0);
				final var value = cursor.getString(1);
				if ((name == null) || (value == null))
					continue;
				if (name.equalsIgnoreCase("language")) {
					String[] languageParts = value.split(" ");
					locale = new Locale(languageParts[0]);
				} else if (name.equalsIgnoreCase("_language")) {
					String[] languageParts = value.split("_");
					locale = languageParts.length > 1 ? new Locale(languageParts[0], languageParts[1]) : new Locale(languageParts[0]);
				} else if (name.equalsIgnoreCase("description")) {
					comment = value;
				}
				this.metadata.put(name, value);
			}

			// Name and version name both come from the base name of file, which open sets before
			// calling this method.
			bookInfo.name = FileUtils2.getBaseName(file);
			bookInfo.versionName = FileUtils2.getBaseName(file);
			if (locale != null)
				bookInfo.locale = locale;
			bookInfo.comment = comment;
		}
	}

	/**
	 * Puts column 0 as the key and column 1 as the value. A duplicate key keeps the last row read.
	 */
	public final void fillMap(final String query, final HashMap map) {
		try (final var cursor = this.database.rawQuery(query, (String[]) null)) {
			while (cursor.moveToNext())
				map.put(cursor.getString(0), cursor.getString(1));
		}
	}

	/**
	 * Replaces each <!-- INCLUDE(key) --> marker with its fragment. For example "a<!-- INCLUDE(x)
	 * -->b" with x mapped to "X" gives "aXb". An unknown key is logged, and its marker stays in
	 * the text because the next append copies it unchanged. Inserted fragments are not scanned
	 * again for markers.
	 */
	public final String expandIncludes(String content) {
		final var includes = this.includes;
		if (includes.isEmpty())
			return content;
		if (!content.contains("<!-- INCLUDE"))
			return content;

		// The lazy group stops at the first ") -->", and DOTALL lets a key span line breaks.
		final var pattern = Pattern.compile("<!-- INCLUDE\\((.+?)\\) -->", Pattern.DOTALL);
		final var matcher = pattern.matcher(content);
		final var buffer = new StringBuffer(content.length());
		while (matcher.find()) {
			final var key = matcher.group(1);
			var replacement = (String) includes.get(key);
			if (replacement == null)
				Logger.log(this, key + " is not found in the table");
			if (replacement != null)
				matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
		}

		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * Tries an exact key in the cached map first, then a LIKE query that takes only the first row.
	 * The topic is used as the pattern, so any % or _ in it act as wildcards. Returns "" when
	 * there is no dictionary or no match; otherwise includes are expanded in the result.
	 */
	public final String getDefinition(String topic) {
		if (this.dictionary.isEmpty())
			return "";
		final var definition = new StringBuilder();
		final var defs = this.dictionary;

		var def = (String) defs.get(topic);
		if (def == null) {
			try (final var cursor = this.database
					.rawQuery("select topic, definition from dictionary where topic LIKE ?", new String[] { topic })) {
				if (cursor.moveToNext())
					def = cursor.getString(1);
			}
		}
		
		if (def != null)
			definition.append(expandIncludes(def));
		return definition.toString();
	}

	@Override
	public final void close() {
		if (this.database != null) {
			this.database.close();
			this.database = null;
		}
	}
}
