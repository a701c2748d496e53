/*
 * One book's chapter index tables, appended in order by DatabaseParser.readBooks.
 */
package app.bible.storage;

import java.util.ArrayList;

public final class Chapter {

	public final ArrayList<SentenceIndex> blocks = new ArrayList<SentenceIndex>();

}
