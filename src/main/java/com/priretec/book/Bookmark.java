/*
 * Marks a position in a book as a VerseRef of book id, chapter index and verse index, plus a
 * numeric tag. It can also carry a version id. encode writes the fields as
 * "tag,book,chapter,verse" and parse reads that same order back, so the two must stay in step. All
 * constructors route through setPosition.
 */
package com.priretec.book;

import java.security.spec.InvalidParameterSpecException;

final public class Bookmark {
	public long tag;
	public VerseRef position;
	public String versionId;
	public long creationDate;

	public Bookmark(int bookId, int chapterId, int verseId) {
		this.setPosition(bookId, chapterId, verseId, 0);
	}

	/**
	 * For example, "5,1,2,3" gives tag 5, book 1, chapter 2 and verse 3. Null or empty input gives
	 * book 1, chapter 0, verse -1 with tag 0. Any field count other than four throws, and a
	 * non-numeric field throws NumberFormatException.
	 */
	public static Bookmark parse(String input) throws InvalidParameterSpecException {
		Bookmark bookmark = null;
		if (input != null && !input.isEmpty()) {
			String[] strings = input.split(",");
			if (strings.length != 4) {
				throw new InvalidParameterSpecException("Couldn't retrieve a bookmark from the string -> " + input);
			} else {
				int bookId = Integer.parseInt(strings[1]);
				int chapterId = Integer.parseInt(strings[2]);
				int verseId = Integer.parseInt(strings[3]);
				bookmark = new Bookmark(bookId, chapterId, verseId, Long.parseLong(strings[0]));
			}
		} else {
			bookmark = new Bookmark(1, 0, -1);
		}

		return bookmark;
	}

	public final void setPosition(int bookId, int chapterId, int verseId, long tagId) {
		tag = tagId;
		// The VerseRef is created only on the first call. Later calls update it in place, so
		// existing references to position see the new values.
		if (position == null) {
			position = new VerseRef(bookId, chapterId, verseId, "");
		} else {
			position.bookId = bookId;
			position.chapterIndex = chapterId;
			position.verseIndex = verseId;
		}

	}

	public Bookmark(int bookId, int chapterId, int verseId, long tagId) {
		setPosition(bookId, chapterId, verseId, tagId);
	}

	public Bookmark(int bookId, int chapterId, int verseId, String entryPath) {
		setPosition(bookId, chapterId, verseId, 0);
		versionId = entryPath;
	}

	public final String encode() {
		return tag + "," + position.bookId + "," + position.chapterIndex + "," + position.verseIndex;
	}

	@Override
	public final String toString() {
		return "TAG:" + tag + ",ID:" + position.bookId + ",Chapter:" + position.chapterIndex + ",Verse:" + position.verseIndex;
	}
}
