/*
 * Handles the two buttons of the install dialog. Kind 0 opens FileChooserDialog on the app's
 * downloads folder, filtered to database files with ZIP browsing on, and the choice comes back
 * through the dialog's filePickerLauncher. Any other kind imports the file whose path is typed
 * into the dialog's path field.
 */
package app.bible.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.priretec.fragment.FileChooserDialog;
import com.priretec.module.FileImportTask;

import app.reader2.FileChooserMode;

import java.io.File;

public final class ChooserClickListener
        implements View.OnClickListener {
    public final int kind;
    public final InstallDialogFragment dialog;

    public ChooserClickListener(InstallDialogFragment dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
            {
                InstallDialogFragment dialogFragment = this.dialog;
                File file = dialogFragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                Intent intent = new Intent(dialogFragment.getContext(), FileChooserDialog.class);
                intent.putExtra("base_directory", file);
                intent.putExtra("view_zip", true);
                intent.putExtra("file_type", "sqlite,sqlite3,db");
                intent.putExtra("mode", FileChooserMode.MODE_CHOOSE_FILE);
                dialogFragment.filePickerLauncher.launch(intent);
                return;
            }
            default:
            {
                InstallDialogFragment dialogFragment = this.dialog;
                File file;
                dialogFragment.getClass();
                try {
                    file = new File(dialogFragment.pathView.getText().toString());
                    // The import runs as an asynchronous task. Only exceptions thrown while
                    // building the File or starting the task are caught here, and they are shown
                    // as a long toast.
                    new FileImportTask(dialogFragment, file, 1).execute(new Void[0]);
                }
                catch (Exception ex) {
                    Toast.makeText(dialogFragment.getContext(), ex.toString(), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
