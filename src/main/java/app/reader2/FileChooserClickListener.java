/*
 * Click handler for the file chooser's buttons, with the action chosen by kind. Kinds 0 and 1 both
 * save under the typed file name, kind 2 returns the current folder as the result, and any other
 * value advances the dialog with nextStep.
 */
package app.reader2;

import android.view.View;

import com.priretec.fragment.FileChooserDialog;

import java.io.File;

public final class FileChooserClickListener implements View.OnClickListener {
    public final FileChooserDialog dialog;
    public final int kind;

    public FileChooserClickListener(FileChooserDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        FileChooserDialog dialog = this.dialog;
        switch (kind) {
            case 0:
                dialog.saveFile(dialog.fileNameField.getText().toString());
                break;
            case 1:
                dialog.saveFile(dialog.fileNameField.getText().toString());
                break;
            case 2:
                // Wraps the current path string in a File, so the folder itself becomes the
                // result.
                dialog.returnResult(new File(dialog.currentPath));
                break;
            default:
                dialog.nextStep();
                break;
        }
    }
}
