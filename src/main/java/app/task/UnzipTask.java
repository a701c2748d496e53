/*
 * Extracts a zip file into targetDir on a background thread while a non-cancelable progress dialog
 * shows. onPreExecute creates the dialog, doInBackground writes each entry and returns null or an
 * error text, and onPostExecute closes the dialog and reports to the callback. The task must go
 * through execute so the dialog exists at the end, and message must be set before that to appear.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import callback.UnzipCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Unzips a zip file into a folder behind a progress dialog, then tells the callback.
public final class UnzipTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final String zipPath;
    public final File targetDir;
    public final UnzipCallback callback;
    public String message;
    public ProgressDialog progressDialog;

    public UnzipTask(Context context, String zipPath, File targetDir, UnzipCallback callback) {
        this.context = context;
        this.zipPath = zipPath;
        this.targetDir = targetDir;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    // Returns null on success, else the error text.
    @Override
    protected String doInBackground(Void... voids) {
        // One 8 KB buffer is reused for every entry.
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(zipPath); ZipInputStream zip = new ZipInputStream(in)) {
            // The separator is appended so that a sibling folder such as target2 does not pass the
            // prefix test for target.
            String root = targetDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            int count = 0;
            while ((entry = zip.getNextEntry()) != null) {
                count++;
                File file = new File(targetDir, entry.getName());
                // An entry whose name resolves outside targetDir, such as one using ../, stops the
                // whole extraction with an IOException; files already written stay.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Bad entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because a zip need not list directory entries
                // before its files.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // read returns -1 at the end of the current entry, so each file gets only its
                    // own bytes.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // A file that is no zip yields no entry
            return count > 0 ? null : "No entries in " + zipPath;
        } catch (IOException e) {
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Success is reported as -1 and failure as 0 with the error text; a missing zip gives 0
        // and the FileNotFoundException text.
        callback.onUnzipDone(error == null ? -1 : 0, error);
    }
}
