/*
 * Connects two callbacks to a ZipInstallerDialog. Unzip completion is forwarded to
 * finishWithResult. A file picker's ActivityResult updates the dialog's path text and then makes
 * it refresh its path.
 */
package app.bible.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;

import androidx.activity.result.ActivityResultCallback;
import callback.UnzipCallback;

public final class FilePickerCallback implements ActivityResultCallback, UnzipCallback {
    public final ZipInstallerDialog host;

    public FilePickerCallback(ZipInstallerDialog host) {
        this.host = host;
    }

    @Override
    public void onUnzipDone(int requestCode, String errorMessage) {
        host.finishWithResult(requestCode, errorMessage);
    }

    @Override
    public void onActivityResult(Object resultCode) {
        ZipInstallerDialog fragment = this.host;

        // Only RESULT_OK with non-null data, URI and path changes the shown text. refreshPath runs
        // in every case, including a cancelled picker.
        if (((ActivityResult)resultCode).getResultCode() == Activity.RESULT_OK) {
            Intent data = (Intent)((ActivityResult)resultCode).getData();
            if (data != null) {
                // getPath returns the URI's path part, which for a content URI need not be a real
                // file-system path.
                Uri uri = data.getData();

                if (uri != null && uri.getPath() != null) {
                    fragment.pathView.setText(uri.getPath());
                }
            }
        }

        fragment.refreshPath();
    }
}
