/*
 * Queues the confirmed browser download with the system DownloadManager. It carries over the
 * page's cookie and user agent and saves the file under the chosen name in the app's external
 * downloads folder.
 */
package app.bible.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;

public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final BrowserFragment fragment;
    public final Uri uri;
    public final String mimeType;
    public final String cookie;
    public final String userAgent;
    public final String fileName;

    public DownloadConfirmListener(BrowserFragment fragment, Uri uri, String mimeType, String cookie, String userAgent, String fileName) {
        this.fragment = fragment;
        this.uri = uri;
        this.mimeType = mimeType;
        this.cookie = cookie;
        this.userAgent = userAgent;
        this.fileName = fileName;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Fragment fragment = this.fragment;
        fragment.getClass();
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Roaming is refused. The destination is the app-specific external Downloads directory,
        // the same folder shown in the confirmation message.
        request.setAllowedNetworkTypes(3)
                .setNotificationVisibility(0)
                .setAllowedOverRoaming(false)
                .setMimeType(mimeType)
                .addRequestHeader("cookie", cookie)
                .addRequestHeader("User-Agent", userAgent)
                .setDestinationInExternalFilesDir(
                        fragment.requireContext(),
                        Environment.DIRECTORY_DOWNLOADS,
                        fileName);

        ((DownloadManager) fragment.requireActivity()
                .getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(request);
    }
}
