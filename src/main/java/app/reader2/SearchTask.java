/*
 * Runs a Bible text search on a background AsyncTask and shows its progress in a ProgressDialog.
 * The caller sets title, exactMatch, books and testament before execute. onPreExecute sizes the
 * dialog from the book counts, and doInBackground searches one or both testaments, writing
 * straight into the fragment's results. The search engine calls reportProgress per book, which
 * drives onProgressUpdate. onPostExecute clears the fragment's task slot, then shows the results
 * or a message. Cancellation through the dialog only sets flags, so the task still completes
 * through onPostExecute.
 */
package app.reader2;

import com.priretec.bible.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.priretec.fragment.SearchFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import core.SearchProgressListener;
import app.bible.storage.Testament;
import app.bible.BibleTranslation;
import app.util.TextUtil;

public final class SearchTask extends AsyncTask<String, Integer, Long> implements SearchProgressListener {
    public ProgressDialog progressDialog;
    public BibleTranslation books;
    public String errorMessage;
    public String progressMessage;
    public final SearchFragment fragment;
    /**
     * Captured at construction, so the elapsed time reported later includes the time before
     * execute.
     */
    public final long startTime = System.currentTimeMillis();
    public int testament = 0;
    public boolean exactMatch = false;
    public boolean cancelled = false;
    public String title = "";
    public int maxProgress = 0;
    public int progressProgress = 0;
    public int offset = 0;
    public int count = 0;
    /**
     * Held weakly and cleared once the dialog is built, so the task keeps no context after
     * onPreExecute.
     */
    public final WeakReference<Context> contextRef;

    public SearchTask(SearchFragment searchFragment, Context context) {
        this.fragment = searchFragment;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public final void reportProgress(int bookId, int bookIndex, int matches) {
        this.progressProgress = matches;
        Locale locale = Locale.US;
        this.progressMessage = this.title + " " + (this.count + matches);
        publishProgress(new Integer[]{this.offset + bookIndex + 1});
    }

    @Override
    public final Long doInBackground(String... queries) {
        // The query is split into terms with the exact-match mode, and the same mode is passed to
        // each testament search.
        ArrayList terms = TextUtil.splitNames(queries[0], this.exactMatch);
        try {
            int testament = this.testament;
            // Testament 0 searches the old, 1 the new, and 2 both. Any other value leaves the
            // fragment's results untouched.
            if (testament == 0) {
                this.fragment.results = this.books.getTestament(Testament.OLD_TESTAMENT).search(terms, this.exactMatch, this);
            } else if (testament != 1) {
                if (testament == 2) {
                    this.fragment.results = this.books.getTestament(Testament.OLD_TESTAMENT).search(terms, this.exactMatch, this);
                    // The second pass runs only if not cancelled. Before it starts, count keeps
                    // the old-testament match total and offset shifts the progress numbering.
                    if (!this.cancelled) {
                        this.count = this.progressProgress;
                        this.offset = this.books.getBookCount(Testament.OLD_TESTAMENT);
                        this.fragment.results.addAll(this.books.getTestament(Testament.NEW_TESTAMENT).search(terms, this.exactMatch, this));
                    }
                }
            } else {
                this.fragment.results = this.books.getTestament(Testament.NEW_TESTAMENT).search(terms, this.exactMatch, this);
            }
            return 0L;
        } catch (Exception e) {
            // Any exception is recorded and treated as a cancellation, so onPostExecute colours
            // the count and shows the error message.
            this.errorMessage = e.getMessage();
            this.cancelled = true;
            return 0L;
        }
    }

    @Override
    public final void onCancelled() {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.cancel();
        }
        super.onCancelled();
    }

    @Override
    public final void onPostExecute(Long result) {
        SearchFragment searchFragment = this.fragment;
        // The slot is freed first, so a new search can start even if the view is gone and the UI
        // update below is skipped.
        searchFragment.searchTask = null;
        if (searchFragment.getView() != null) {
            ProgressDialog dialog = this.progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            TextView textView = searchFragment.resultCountView;
            int color = -1;
            // The result count is drawn in colour -256 when the search was cancelled or failed,
            // and -1 otherwise.
            if (this.cancelled) {
                color = -256;
            }
            textView.setTextColor(color);
            searchFragment.totalCount = System.currentTimeMillis() - this.startTime;
            searchFragment.search(searchFragment.results);
            Toast toast;
            // An error message takes priority over the not-found notice. The keyboard is hidden
            // only when there are results and no error.
            if (this.errorMessage != null) {
                toast = Toast.makeText(searchFragment.getActivity(), this.errorMessage, Toast.LENGTH_LONG);
            } else if (searchFragment.results.isEmpty()) {
                toast = Toast.makeText(searchFragment.getActivity(), searchFragment.getResources().getString(R.string.search_not_found), Toast.LENGTH_LONG);
            } else {
                searchFragment.hideKeyboard();
                return;
            }
            toast.show();
        }
    }

    @Override
    public final void onPreExecute() {
        WeakReference<Context> weakReference = this.contextRef;
        ProgressDialog dialog = new ProgressDialog(weakReference.get());
        this.progressDialog = dialog;
        dialog.setMessage(this.title);
        this.progressDialog.setCancelable(true);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setOnCancelListener(new SearchCancelListener(this));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum is the old-testament count for 0, the new-testament count for 1, and their
        // sum for 2, matching the progress numbering in reportProgress.
        this.maxProgress = this.books.getBookCount(Testament.OLD_TESTAMENT);
        int testament = this.testament;
        if (testament == 1) {
            this.maxProgress = this.books.getBookCount(Testament.NEW_TESTAMENT);
        } else if (testament == 2) {
            this.maxProgress += this.books.getBookCount(Testament.NEW_TESTAMENT);
        }
        this.progressDialog.setMax(this.maxProgress);
        this.progressDialog.show();
        // The context is needed only to construct the dialog, so the reference is dropped after it
        // is shown.
        weakReference.clear();
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        this.progressDialog.setProgress(values[0]);
        String message = this.progressMessage;
        if (message != null) {
            // Progress may arrive before any message is set, and the title shown then stays until
            // one is.
            this.progressDialog.setMessage(message);
        }
    }
}
