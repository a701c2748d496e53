/*
 * Button listener for the file chooser's new-folder prompt. Both kinds first hide the soft
 * keyboard for the name field. Kind 0 then creates a folder with the typed name under the current
 * path. On success it appends the folder to the list adapter's data, scrolls to the last row and
 * has the media scanner rescan the current folder; on failure it shows a toast. Any other kind
 * only hides the keyboard.
 */
package app.reader2;

import com.priretec.bible.R;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.priretec.fragment.FileChooserDialog;

import java.io.File;
import android.content.Context;

public final class NewFolderDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final FileChooserDialog dialog;
    public final EditText nameField;

    public NewFolderDialogListener(FileChooserDialog dialog, EditText nameField, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.nameField = nameField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText nameField = this.nameField;
        FileChooserDialog dialog2 = this.dialog;
        switch (kind) {
            case 0:
                InputMethodManager inputManager = (InputMethodManager) dialog2.getSystemService(Context.INPUT_METHOD_SERVICE);
                IBinder windowToken = nameField.getWindowToken();
                // The name field's window token tells the input method which window to hide the
                // keyboard from; flags 0 adds no conditions.
                inputManager.hideSoftInputFromWindow(windowToken, 0);
                String newName = nameField.getText().toString();
                File newDir = new File(dialog2.currentPath, newName);
                // mkdir creates only the last path element and returns false if it already exists
                // or its parent is missing, which leads to the toast.
                if (newDir.mkdir()) {
                    FileListAdapter listAdapter = (FileListAdapter) dialog2.fileList.getAdapter();
                    // The adapter's data is updated and refreshed, then the selection jumps to the
                    // last row, getCount() - 1, so row 11 when there are 12.
                    listAdapter.dialog.files.add(newDir);
                    listAdapter.notifyDataSetChanged();
                    dialog2.fileList.setSelectionFromTop(listAdapter.getCount() - 1, 0);
                    // Rescans the current folder, not the new one, with a wildcard MIME type and
                    // no callback.
                    MediaScannerConnection.scanFile(dialog2, new String[]{dialog2.currentPath}, new String[]{"*/*"}, null);
                    return;
                }
                Toast.makeText(dialog2, dialog2.getString(R.string.file_chooser_mkdir_failed), Toast.LENGTH_LONG).show();
                return;
            default:
                InputMethodManager inputManager2 = (InputMethodManager) dialog2.getSystemService(Context.INPUT_METHOD_SERVICE);
                IBinder windowToken2 = nameField.getWindowToken();
                inputManager2.hideSoftInputFromWindow(windowToken2, 0);
                return;
        }
    }
}
