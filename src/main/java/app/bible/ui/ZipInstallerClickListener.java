/*
 * Handles the two clickable parts of ZipInstallerDialog. Kind 0 launches a file chooser in the
 * expected zip's folder, and any other kind unzips the chosen file into the install directory.
 * Failures are shown as toasts.
 */
package app.bible.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.reader2.FileChooserMode;
import com.priretec.fragment.FileChooserDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Callback for ZipInstallerDialog button clicks.
 * kind: 0=zip file picker, any other value=install the chosen zip file.
 */
public final class ZipInstallerClickListener implements View.OnClickListener {

    public final int kind;
    public final ZipInstallerDialog target;

    public ZipInstallerClickListener(ZipInstallerDialog target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        final ZipInstallerDialog owner = target;
        switch (kind) {
        case 0:
            File file;
            try {
                file = owner.resolveTargetFile();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(owner.getContext(), e.toString(),
                        Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(owner.getContext(), FileChooserDialog.class);
            // The chooser starts in the zip's folder and filters by its file name. When the typed
            // path does not exist, these come from the hinted name in the Downloads folder.
            intent.putExtra("base_directory", file.getParentFile());
            intent.putExtra("file_type", file.getName());
            intent.putExtra("mode", FileChooserMode.MODE_CHOOSE_FILE);
            // The chosen file comes back through pickerLauncher to the dialog's
            // FilePickerCallback.
            owner.pickerLauncher.launch(intent);
            return;
        default:
            try {
                // Both paths are read from the views when clicked. installZip throws
                // FileNotFoundException, which is caught here as an IOException.
                ZipInstallerDialog.installZip(owner.requireContext(), owner.pathView.getText().toString(),
                        owner.dirView.getText().toString(), new FilePickerCallback(owner));
            }
            catch (IOException e) {
                Toast.makeText(owner.getContext(), e.toString(),
                        Toast.LENGTH_LONG).show();
            }
            return;
        }
    }
}
