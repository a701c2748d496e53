/*
 * Cancel handler for the search progress dialog. It sets the task's cancelled flag and the
 * cancelled flags of both testaments of the task's translation.
 */
package app.reader2;

import android.content.DialogInterface;

import app.bible.storage.Testament;
import app.bible.BibleTranslation;

public final class SearchCancelListener implements DialogInterface.OnCancelListener {
    public final SearchTask task;

    public SearchCancelListener(SearchTask searchTask) {
        this.task = searchTask;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        SearchTask searchTask = this.task;
        searchTask.cancelled = true;
        BibleTranslation bibleTranslation = searchTask.books;
        bibleTranslation.getTestament(Testament.OLD_TESTAMENT).cancelled = true;
        bibleTranslation.getTestament(Testament.NEW_TESTAMENT).cancelled = true;
    }
}
