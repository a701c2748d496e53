/*
 * Bridges ProgressListener to a search callback: the default onProgress forwards its three
 * arguments unchanged to reportProgress, so implementers write only reportProgress.
 */
package core;

import app.bible.storage.ProgressListener;

// Search progress: book id, book index and matches so far.
public interface SearchProgressListener extends ProgressListener {
    void reportProgress(int bookId, int bookIndex, int matches);

    @Override
    default void onProgress(int bookId, int bookIndex, int matches) {
        reportProgress(bookId, bookIndex, matches);
    }
}
