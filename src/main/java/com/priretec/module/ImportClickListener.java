/*
 * Handles the import dialog's buttons. kind 0 opens a file chooser activity that starts in the
 * app's download folder, offers sqlite, sqlite3 and db files, and returns through the owner's
 * fileLauncher. Any other kind starts a kind-0 FileImportTask on the path shown in pathView.
 */
package com.priretec.module;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import app.reader2.FileChooserMode;
import com.priretec.fragment.FileChooserDialog;

import java.io.File;

public final class ImportClickListener implements View.OnClickListener {
    public final int kind;
    public final AddonInstallDialog fragment;

    public ImportClickListener(AddonInstallDialog addonInstallDialog, int i) {
        this.kind = i;
        this.fragment = addonInstallDialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        AddonInstallDialog addonInstallDialog = this.fragment;
        switch (i) {
            case 0:
                Context requireContext = addonInstallDialog.requireContext();
                String str = Environment.DIRECTORY_DOWNLOADS;
                // getExternalFilesDir returns null when shared storage is unavailable, and in that
                // case a null base directory is passed on.
                File externalFilesDir = requireContext.getExternalFilesDir(str);
                Intent intent = new Intent(addonInstallDialog.getContext(), FileChooserDialog.class);
                intent.putExtra("base_directory", externalFilesDir);
                intent.putExtra("view_zip", true);
                intent.putExtra("file_type", "sqlite,sqlite3,db");
                intent.putExtra("mode", FileChooserMode.MODE_CHOOSE_FILE);
                addonInstallDialog.fileLauncher.launch(intent);
                return;
            default:
                addonInstallDialog.getClass();
                try {
                    // The path is read when the button is clicked, so whatever pathView shows at
                    // that moment is imported.
                    FileImportTask fileImportTask = new FileImportTask(addonInstallDialog, new File(addonInstallDialog.pathView.getText().toString()), 0);
                    fileImportTask.execute(new Void[0]);
                    return;
                } catch (Exception e) {
                    Toast.makeText(addonInstallDialog.getContext(), e.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }
}
