/*
 * Dialog button listener for the file chooser, with two behaviours picked by kind. Kind 0 returns
 * the file to the chooser's caller. Any other kind deletes the file or folder recursively: on
 * success it removes the entry from the list adapter's data and asks the media scanner to rescan
 * the current folder, and on failure it shows a toast.
 */
package app.reader2;

import com.priretec.bible.R;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.priretec.fragment.FileChooserDialog;

import app.util.FileUtils2;

import java.io.File;

public final class DeleteFileDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final FileChooserDialog dialog;
    public final File file;

    public DeleteFileDialogListener(FileChooserDialog dialog, File file, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        File file = this.file;
        FileChooserDialog dialog2 = this.dialog;
        switch (kind) {
            case 0:
                dialog2.returnResult(file);
                return;
            default:
                boolean deleted = FileUtils2.deleteRecursively(file);
                if (deleted) {
                    FileListAdapter listAdapter = (FileListAdapter) dialog2.fileList.getAdapter();
                    // Removes the entry from the dialog's files list behind the adapter, then
                    // refreshes the view.
                    listAdapter.dialog.files.remove(file);
                    listAdapter.notifyDataSetChanged();
                    // Scans the current directory path, not the deleted file, with a wildcard MIME
                    // type and no completion callback.
                    MediaScannerConnection.scanFile(dialog2, new String[]{dialog2.currentPath}, new String[]{"*/*"}, null);
                    return;
                }
                Toast.makeText(dialog2, dialog2.getString(R.string.file_chooser_delete_failed), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
