/*
 * Installs a zip archive into a target directory. onCreateDialog fills in the message, the
 * download links, the expected file name (as the path hint) and the install directory from its
 * arguments. refreshPath resolves the zip path, falling back to the hint inside the app's
 * Downloads folder, and enables Install only when that file exists. It runs again on each resume,
 * so a file downloaded in the meantime is picked up. installZip checks both paths and starts an
 * UnzipTask that reports through FilePickerCallback.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import app.listener.DialogActionListener;
import app.task.UnzipTask;
import app.common.HtmlHelper;
import app.util.Logger;
import app.util.TextUtil;
import androidx.activity.result.ActivityResultLauncher;
import com.priretec.module.DialogShowListener;
import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileNotFoundException;

public class ZipInstallerDialog extends ResultDialogFragment {
    public TextView dirView;
    public TextView pathView;
    public final ActivityResultLauncher pickerLauncher;
    {
        // Registered in an instance initializer because registerForActivityResult must be called
        // before the fragment is created.
        this.pickerLauncher = bindFilePicker();
    }

    private ActivityResultLauncher bindFilePicker() {
        return this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new FilePickerCallback(this));
    }

    public static void installZip(Context context, String zipPath,
            String targetPath, FilePickerCallback callback) throws FileNotFoundException {
        File targetDir = new File(targetPath);
        // Creates the target directory when it is missing, and fails only when it is neither a
        // directory nor can be created.
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            throw new FileNotFoundException(targetDir.getPath());
        }

        File zipFile = new File(zipPath);
        if (!zipFile.exists()) {
            throw new FileNotFoundException(zipFile.getPath());
        }

        String message = context.getString(R.string.install_running);
        UnzipTask task = new UnzipTask(context, zipPath, targetDir, callback);
        task.message = message;
        task.execute();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        View rootView = View.inflate(this.requireContext(), R.layout.dialog_zipinstaller, null);
        dirView = rootView.findViewById(R.id.installDirectory);
        pathView = rootView.findViewById(R.id.zipFilePath);
        pathView.setOnClickListener(new ZipInstallerClickListener(this, 0));
        // Default title, also used when the "title" argument is missing or empty.
        String title = "Zip File Installer";
        Bundle args = this.getArguments();
        if (args != null) {
            title = args.getString("title");
            if (title == null || title.isEmpty()) {
                title = "Zip File Installer";
            }
            ((TextView) rootView.findViewById(R.id.textView1)).setText(TextUtil.toSpannedHtml(args.getString("msg1")));
            TextView link1 = (TextView) rootView.findViewById(R.id.outlink1);
            link1.setText(args.getString("link"));
            link1.setPaintFlags(link1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Action 0 makes the first link open the in-app browser, while the second link (action
            // 1) opens an external viewer.
            link1.setOnClickListener(new LinkClickListener(this, link1, 0));
            TextView link2 = (TextView) rootView.findViewById(R.id.outlink2);
            link2.setText(args.getString("link2"));
            link2.setPaintFlags(link2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            link2.setOnClickListener(new LinkClickListener(this, link2, 1));
            // A missing link2 argument also leaves the text empty.
            if (link2.getText().toString().isEmpty())
                link2.setVisibility(View.GONE);
            String fileName = args.getString("filename");
            // The hint holds the expected zip name, which resolveTargetFile uses when the typed
            // path does not exist.
            pathView.setHint(fileName);
            // getDialog is still null at this point, so only the path text can change; onResume
            // later updates the Install button.
            refreshPath();
            String locString = args.getString("location");
            if (locString != null) {
                File installDir = new File(locString);
                // Checks that the directory can be created, then removes it again
                if (!installDir.exists()) {
                    if (!installDir.mkdirs()) {
                        // The value 1 is Toast.LENGTH_LONG.
                        Toast.makeText(this.requireContext(), this.getString(R.string.audio_install) + ":" + installDir.getPath(), 1).show();
                    } else if (!installDir.delete()) {
                        Logger.log(this, installDir.getPath() + " directory can't delete");
                    }
                }
                // The path is shown even when the directory could not be created.
                if (dirView != null)
                    dirView.setText(installDir.getPath());
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.requireContext());
        dialog.setTitle(title);
        dialog.setPositiveButton(R.string.install, new DialogActionListener(5, this));
        dialog.setNegativeButton(android.R.string.cancel, null);
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setView(rootView);
        alertDialog.setOnShowListener(new DialogShowListener(this, alertDialog, 2));
        HtmlHelper.applyToDialog(alertDialog);
        alertDialog.show();
        return alertDialog;
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshPath();
    }

    /**
     * Uses the typed path when it exists; otherwise it uses the app's external Downloads folder
     * plus the hint, so a hint of "book.zip" gives Downloads/book.zip.
     */
    public final File resolveTargetFile() throws FileNotFoundException {
        File target = new File(this.pathView.getText().toString());
        if (!target.exists()) {
            File filesDir = this
                    .requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // getExternalFilesDir returns null when external storage is not available.
            if (filesDir == null) {
                throw new FileNotFoundException("external storage is not found.");
            } else {
                target = new File(filesDir, this.pathView.getHint().toString());
            }
        }
        return target;
    }

    public final void refreshPath() {
        File resolved;
        try {
            resolved = this.resolveTargetFile();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this.getContext(), e.toString(), Toast.LENGTH_LONG).show();
            return;
        }

        // The text is replaced only when the path is an existing file, such as the Downloads
        // fallback once the zip has been downloaded.
        if (resolved.isFile()) {
            this.pathView.setText(resolved.getAbsolutePath());
        }

        if (this.getDialog() != null) {
            View positiveButton = ((AlertDialog) this.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
            if (positiveButton != null) {
                // Install stays disabled until the resolved path exists.
                positiveButton.setEnabled(resolved.exists());
            }
        }

    }
}
