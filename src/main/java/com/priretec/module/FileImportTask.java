/*
 * Copies a chosen database file into app storage on a worker thread, behind a modal progress
 * dialog. kind 0 installs a module for an AddonInstallDialog owner. Any other kind installs a
 * Bible for an InstallDialogFragment owner: it writes the locale, builds the word list and
 * registers the Bible in BibleManager. doInBackground returns -1 on success or 0 on failure,
 * keeping the exception text in errorMessage; onPostExecute then closes the dialog and either
 * finishes the owner or shows the error. The owner must be of the type the kind expects, or the
 * casts throw.
 */
package com.priretec.module;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.priretec.bible.R;
import app.bible.BibleManager;
import app.bible.BibleTranslation;
import app.bible.storage.SqliteBible;
import app.bible.ui.InstallDialogFragment;
import app.bible.ui.ResultDialogFragment;
import app.ime.DispatchingCallback;
import app.util.FileUtils2;
import app.util.TextUtil;

import java.io.File;
import java.io.IOException;

public final class FileImportTask extends AsyncTask {
    /**
     * Set only by doInBackground when a step throws, then read on the main thread by
     * onPostExecute. It stays null after a success.
     */
    public String errorMessage;
    public ProgressDialog progressDialog;
    public final int kind;
    public final ResultDialogFragment owner;
    public final File sourceFile;

    public FileImportTask(ResultDialogFragment resultDialogFragment, File file, int i) {
        this.kind = i;
        this.owner = resultDialogFragment;
        this.sourceFile = file;
    }

    public static void reportProgress(FileImportTask fileImportTask, int num, int tot) {
        // The leading 1 marks this as a progress message. onProgressUpdate ignores arrays that
        // start with any other value.
        fileImportTask.publishProgress(new Integer[]{1, num, tot});
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Integer valueOf;
        int i = this.kind;
        File file = this.sourceFile;
        ResultDialogFragment resultDialogFragment = this.owner;
        Integer num = 0;
        switch (i) {
            case 0:
                ModuleDatabase moduleDatabase = new ModuleDatabase();
                try {
                    ModuleManager moduleManager = ModuleManager.INSTANCE;
                    // Each module gets its own folder under modulesDir, named by
                    // getBaseNameFromPath of the file name, and the copy keeps the original file
                    // name inside it.
                    File file2 = new File(moduleManager.modulesDir, FileUtils2.getBaseNameFromPath(file.getName()));
                    File file3 = new File(file2, file.getName());
                    // mkdirs is tried only if the folder is missing. A false result then aborts
                    // before anything is copied.
                    if (!file2.exists() && !file2.mkdirs()) {
                        throw new IOException("Couldn't create directory:\n" + file2.getAbsolutePath());
                    }
                    FileUtils2.copyFile(file, file3);
                    long currentTimeMillis = System.currentTimeMillis();
                    moduleDatabase.open(file3);
                    // The module joins ModuleManager's list only after open succeeds, so a failed
                    // open leaves the list unchanged. Note that this add runs on the worker
                    // thread.
                    moduleManager.modules.add(moduleDatabase);
                    valueOf = -1;
                } catch (Exception e) {
                    // On failure the database is closed, but the copied file and its folder stay
                    // on disk.
                    moduleDatabase.close();
                    this.errorMessage = e.getMessage();
                    valueOf = 0;
                }
                return valueOf;
            default:
                InstallDialogFragment installDialogFragment = (InstallDialogFragment) resultDialogFragment;
                try {
                    // Bible copies go under BibleManager's directory, using the same per-file
                    // folder layout as modules.
                    File file4 = new File(BibleManager.getBibleDirectory(installDialogFragment.requireContext()), FileUtils2.getBaseNameFromPath(file.getName()));
                    File file5 = new File(file4, file.getName());
                    if (!file4.exists() && !file4.mkdirs()) {
                        throw new IOException("Couldn't create directory:\n" + file4.getAbsolutePath());
                    }
                    SqliteBible sqliteBible = new SqliteBible(installDialogFragment.requireContext());
                    try {
                        FileUtils2.copyFile(file, file5);
                        // The locale chosen in the install dialog is written into the copied file,
                        // not the source.
                        sqliteBible.writeLocale(file5, installDialogFragment.selectedLocale);
                        long currentTimeMillis3 = System.currentTimeMillis();
                        // The callback is built with this task as its target while the word list
                        // is built from the copied file.
                        sqliteBible.buildWordList(file5, new DispatchingCallback(22, this));
                        BibleManager bibleManager = BibleManager.INSTANCE;
                        BibleTranslation bibleTranslation = new BibleTranslation();
                        // The translation is loaded from the folder, not the file, and
                        // fillMissingTestament runs before it is added to the list.
                        bibleTranslation.load(installDialogFragment.requireContext(), file4);
                        bibleTranslation.fillMissingTestament();
                        bibleManager.bibleList.addItem(bibleTranslation);
                        sqliteBible.onInit();
                        valueOf = -1;
                    } catch (Throwable th) {
                        // onInit runs here before the error is rethrown, as well as on the success
                        // path above, so the SqliteBible gets the same call either way.
                        sqliteBible.onInit();
                        throw th;
                    }
                } catch (Exception e2) {
                    this.errorMessage = e2.getMessage();
                    // num is 0, so a failure here gives the same result code as kind 0.
                    valueOf = num;
                }
                return valueOf;
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        int i = this.kind;
        Integer result = (Integer) obj;
        ResultDialogFragment resultDialogFragment = this.owner;
        switch (i) {
            case 0:
                super.onPostExecute(result);
                this.progressDialog.dismiss();
                AddonInstallDialog addonInstallDialog = (AddonInstallDialog) resultDialogFragment;
                AlertDialog dialog = (AlertDialog) addonInstallDialog.getDialog();
                // If the owner's dialog is already gone, the result is dropped and only the
                // progress dialog is closed.
                if (dialog != null) {
                    // -1 means success, and the owner finishes with the result and an errorMessage
                    // that is still null.
                    if (result.intValue() == -1) {
                        addonInstallDialog.finishWithResult(result, this.errorMessage);
                        return;
                    }
                    // On failure the positive button is disabled, the error is shown as a toast,
                    // and it is also written in red into the owner's info view.
                    View initializeButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (initializeButton != null) {
                        initializeButton.setEnabled(false);
                    }
                    Toast.makeText(addonInstallDialog.requireContext(), this.errorMessage, Toast.LENGTH_LONG).show();
                    addonInstallDialog.infoView.setText(TextUtil.toSpannedHtml("<font color='red'>" + this.errorMessage + "</font>"));
                    return;
                }
                return;
            default:
                super.onPostExecute(result);
                this.progressDialog.dismiss();
                InstallDialogFragment installDialogFragment = (InstallDialogFragment) resultDialogFragment;
                AlertDialog dialog2 = (AlertDialog) installDialogFragment.getDialog();
                if (dialog2 != null) {
                    if (result.intValue() == -1) {
                        installDialogFragment.finishWithResult(result, this.errorMessage);
                        return;
                    }
                    // The failure path mirrors kind 0, but the red error text goes to summaryView.
                    View initializeButton2 = dialog2.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (initializeButton2 != null) {
                        initializeButton2.setEnabled(false);
                    }
                    Toast.makeText(installDialogFragment.requireContext(), this.errorMessage, Toast.LENGTH_LONG).show();
                    installDialogFragment.summaryView.setText(TextUtil.toSpannedHtml("<font color='red'>" + this.errorMessage + "</font>"));
                    return;
                }
                return;
        }
    }

    @Override
    public final void onPreExecute() {
        int i = this.kind;
        ResultDialogFragment resultDialogFragment = this.owner;
        switch (i) {
            case 0:
                super.onPreExecute();
                AddonInstallDialog addonInstallDialog = (AddonInstallDialog) resultDialogFragment;
                ProgressDialog progressDialog = new ProgressDialog(addonInstallDialog.getContext());
                this.progressDialog = progressDialog;
                progressDialog.setTitle(addonInstallDialog.getString(R.string.import_file));
                this.progressDialog.setMessage(addonInstallDialog.getString(R.string.loading));
                // Style 1 is the horizontal bar, so the dialog shows a position out of
                // setMax(100).
                this.progressDialog.setProgressStyle(1);
                this.progressDialog.setIndeterminate(false);
                this.progressDialog.setMax(100);
                // The user can't cancel the dialog with back. When it is dismissed, its listener
                // cancels this task with interruption.
                this.progressDialog.setCancelable(false);
                this.progressDialog.setOnDismissListener(new TaskCancelOnDismissListener(this, 0));
                this.progressDialog.show();
                return;
            default:
                super.onPreExecute();
                InstallDialogFragment installDialogFragment = (InstallDialogFragment) resultDialogFragment;
                ProgressDialog progressDialog2 = new ProgressDialog(installDialogFragment.getContext());
                this.progressDialog = progressDialog2;
                progressDialog2.setTitle(installDialogFragment.getString(R.string.import_file));
                this.progressDialog.setMessage(installDialogFragment.getString(R.string.loading));
                this.progressDialog.setProgressStyle(1);
                this.progressDialog.setIndeterminate(false);
                this.progressDialog.setMax(100);
                this.progressDialog.setCancelable(false);
                // Dismiss-listener kind 2 also cancels a FileImportTask, just as kind 0 does
                // above.
                this.progressDialog.setOnDismissListener(new TaskCancelOnDismissListener(this, 2));
                this.progressDialog.show();
                return;
        }
    }

    @Override
    public final void onProgressUpdate(Object[] objArr) {
        int i = this.kind;
        Integer[] progress = (Integer[]) objArr;
        ResultDialogFragment owner = this.owner;
        // progress is {1, total, done}
        switch (i) {
            case 0:
                super.onProgressUpdate(progress);
                int intValue = progress[0].intValue();
                // A zero in progress[1] is skipped, which avoids dividing by zero. Otherwise the
                // bar shows progress[2] over progress[1] as a percent: for example, {1, 200, 50}
                // gives 50/200*100 = 25.
                if (intValue == 1 && progress[1].intValue() != 0) {
                    float intValue2 = (float) progress[2].intValue() / progress[1].intValue() * 100.0f;
                    // On every accepted update the message is switched from the loading text to
                    // please_wait.
                    progressDialog.setMessage(((AddonInstallDialog) owner).getString(R.string.please_wait));
                    progressDialog.setProgress((int) intValue2);
                    return;
                }
                return;
            default:
                super.onProgressUpdate(progress);
                int intValue3 = progress[0].intValue();
                if (intValue3 == 1 && progress[1].intValue() != 0) {
                    float intValue4 = (float) progress[2].intValue() / progress[1].intValue() * 100.0f;
                    progressDialog.setMessage(((InstallDialogFragment) owner).getString(R.string.please_wait));
                    // The float is truncated to an int, so 33.9 becomes 33.
                    progressDialog.setProgress((int) intValue4);
                    return;
                }
                return;
        }
    }
}
