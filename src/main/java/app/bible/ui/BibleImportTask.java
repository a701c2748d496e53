/*
 * Loads a chosen SQLite Bible file in the background and reports the outcome into the
 * InstallDialogFragment that started it. onPreExecute shows a cancellable spinner. doInBackground
 * opens the file with two loaders, one for the old testament and one for the new. It returns -1 if
 * either loader has matches; otherwise it returns 0 and keeps the error text. onPostExecute
 * dismisses the spinner. On failure it shows the error and disables Install. On success it writes
 * a summary into the fragment and fills the locale spinner with the TTS locales. The loaders stay
 * in fields, and this task is handed to the spinner's LocaleSelectionListener.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.bible.BibleManager;
import app.bible.storage.SqliteBible;
import app.bible.storage.Testament;
import app.util.TextUtil;
import com.priretec.book.BookLibrary;
import com.priretec.module.TaskCancelOnDismissListener;
import speech.TtsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class BibleImportTask extends AsyncTask<Void, Integer, Integer> {
    public final File file;
    public final InstallDialogFragment fragment;
    public ProgressDialog progressDialog;
    /**
     * Holds the message of the most recent failure; a later failure overwrites an earlier one. It
     * stays empty when nothing failed, though getMessage() itself may return null.
     */
    public String errorMessage = "";
    public SqliteBible oldTestamentLoader;
    public SqliteBible newTestamentLoader;

    public BibleImportTask(InstallDialogFragment fragment, File file) {
        this.fragment = fragment;
        this.file = file;
    }

    // Returns -1 when at least one testament could be loaded, 0 otherwise.
    @Override // android.os.AsyncTask
    public final Integer doInBackground(Void[] voidArr) {
        InstallDialogFragment fragment = this.fragment;
        File file = this.file;
        try {
            // If this call throws, both loads are skipped and the outer catch records its message
            // and returns 0.
            BibleManager.INSTANCE.bibleList.checkNotInstalled(file);
            this.oldTestamentLoader = new SqliteBible(fragment.requireContext());
            this.newTestamentLoader = new SqliteBible(fragment.requireContext());
            // Both loaders read the same file path through title and differ only in the testament
            // they load.
            SqliteBible sqliteBible = this.oldTestamentLoader;
            sqliteBible.testament = Testament.OLD_TESTAMENT;
            sqliteBible.title = file.getAbsolutePath();
            SqliteBible sqliteBible2 = this.newTestamentLoader;
            sqliteBible2.testament = Testament.NEW_TESTAMENT;
            sqliteBible2.title = file.getAbsolutePath();
            // Each load has its own try, so a failure in one testament does not stop the other
            // from loading. Only the failure's message is kept.
            try {
                this.oldTestamentLoader.load();
            } catch (Exception e) {
                this.errorMessage = e.getMessage();
            }
            try {
                this.newTestamentLoader.load();
            } catch (Exception e2) {
                this.errorMessage = e2.getMessage();
            }
            // Success needs matches in just one testament; for example, a file with only a new
            // testament still returns -1. Otherwise the throw below sends the last stored message
            // to the outer catch, which returns 0.
            if (this.oldTestamentLoader.hasMatches() || this.newTestamentLoader.hasMatches()) {
                return -1;
            }
            throw new Exception(this.errorMessage);
        } catch (Exception e3) {
            this.errorMessage = e3.getMessage();
            return 0;
        }
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(Integer num) {
        InstallDialogFragment fragment = this.fragment;
        BookLibrary info;
        AlertDialog alertDialog;
        super.onPostExecute(num);
        // progressDialog was created in onPreExecute, which AsyncTask runs before doInBackground,
        // so it is set by now.
        this.progressDialog.dismiss();
        // If the fragment's dialog is already gone, the result is dropped without any message.
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            // Any value other than -1 counts as failure. Hiding the spinner and disabling the
            // positive button stops an install of a file that did not load.
            if (num.intValue() != -1) {
                fragment.localeSpinner.setVisibility(View.GONE);
                View button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                if (button != null) {
                    button.setEnabled(false);
                }
                Toast.makeText(fragment.requireContext(), this.errorMessage, Toast.LENGTH_LONG).show();
                fragment.summaryView.setText(TextUtil.toSpannedHtml("<font color='red'>" + this.errorMessage + "</font>"));
                return;
            }
            fragment.pathView.setText(this.file.getPath());
            StringBuilder sb = new StringBuilder();
            // Name, language and comment come from the old-testament loader's state only.
            info = this.oldTestamentLoader.state;
            Locale comparator = info.locale;
            sb.append(fragment.getString(R.string.common__name));
            sb.append(": ");
            sb.append(info.name);
            sb.append("<br>");
            ArrayList list = info.books;
            // A book count other than 39 (old) or 27 (new) is still shown, but in yellow. For
            // example, an old testament with 38 books appears as a yellow line.
            if (list.size() == 39) {
                sb.append(fragment.getString(R.string.old_testament__name));
                sb.append(": ");
                sb.append(list.size());
                sb.append("<br>");
            } else {
                sb.append("<font color='yellow'>");
                sb.append(fragment.getString(R.string.old_testament__name));
                sb.append(": ");
                sb.append(list.size());
                sb.append("</font><br>");
            }
            if (this.newTestamentLoader.state.books.size() == 27) {
                sb.append(fragment.getString(R.string.new_testament__name));
                sb.append(": ");
                sb.append(this.newTestamentLoader.state.books.size());
                sb.append("<br>");
            } else {
                sb.append("<font color='yellow'>");
                sb.append(fragment.getString(R.string.new_testament__name));
                sb.append(": ");
                sb.append(this.newTestamentLoader.state.books.size());
                sb.append("</font><br>");
            }
            // Strong numbers and the two ignored flags are also read from the old-testament loader
            // only.
            sb.append("strong_numbers: ");
            sb.append(this.oldTestamentLoader.strongNumbers);
            sb.append("<br>");
            if (this.oldTestamentLoader.russianNumbering) {
                sb.append("<font color='yellow'>russian_numbering is true but ignored.</font><br>");
            }
            if (this.oldTestamentLoader.rightToLeft) {
                sb.append("<font color='yellow'>right_to_left is true but ignored.</font><br>");
            }
            sb.append(fragment.getString(R.string.language_label)).append(": ").append(comparator.getDisplayName()).append("<br>").append(fragment.getString(R.string.CommentDialog_text)).append(": ").append(info.comment);
            fragment.summaryView.setText(TextUtil.toSpannedHtml(sb.toString()));
            // Reset to null before the spinner is rebuilt, so no choice from an earlier file
            // remains.
            fragment.selectedLocale = null;
            Locale[] ttsLocales = TtsManager.getSupportedLocales();
            ArrayList arrayList = new ArrayList();
            int i = 0;
            // The loop reads exactly 61 entries, so getSupportedLocales must return at least 61
            // locales. The index of the first language match is kept while i is still 0. For
            // example, matches at 3 and 10 select 3. With no match, the spinner starts at position
            // 0.
            for (int i2 = 0; i2 < 61; i2++) {
                arrayList.add(ttsLocales[i2].getDisplayName());
                if (i == 0 && TextUtil.isSameLanguage(comparator, ttsLocales[i2])) {
                    i = i2;
                }
            }
            // Display names are added in the same order as ttsLocales, so a spinner position is
            // also an index into that array, which is passed to the listener.
            ArrayAdapter arrayAdapter = new ArrayAdapter(fragment.requireContext(), android.R.layout.simple_spinner_item, (String[]) arrayList.toArray(new String[0]));
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            fragment.localeSpinner.setAdapter(arrayAdapter);
            fragment.localeSpinner.setVisibility(View.VISIBLE);
            fragment.localeSpinner.setOnItemSelectedListener(new LocaleSelectionListener(this, ttsLocales));
            fragment.localeSpinner.setSelection(i);
            alertDialog = (AlertDialog) dialog;
            View button2 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if (button2 == null) {
                return;
            }
            // Re-enabled here because an earlier failed import may have disabled the button.
            button2.setEnabled(true);
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        super.onPreExecute();
        InstallDialogFragment fragment = this.fragment;
        ProgressDialog progressDialog = new ProgressDialog(fragment.getContext());
        this.progressDialog = progressDialog;
        progressDialog.setMessage(fragment.getString(R.string.ProcessDialog_text));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dismiss listener is attached before show(), so it is in place for every dismissal,
        // including the one in onPostExecute.
        this.progressDialog.setCancelable(true);
        this.progressDialog.setOnDismissListener(new TaskCancelOnDismissListener(this, 3));
        this.progressDialog.show();
    }
}
