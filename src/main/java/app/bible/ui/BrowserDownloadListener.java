/*
 * Intercepts a download started in the in-app browser and asks the user to confirm it in a bottom
 * dialog that shows the size, source and target folder. It works out the file name and gathers the
 * page cookies and the app's external downloads folder. It then hands these, with the URL, MIME
 * type and user agent, to a DownloadConfirmListener, which queues the download only when the
 * download button is pressed.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;

import androidx.appcompat.app.AlertDialog;
import app.common.HtmlHelper;
import app.util.TextUtil;

public final class BrowserDownloadListener
        implements DownloadListener {
    public final BrowserFragment fragment;

    public BrowserDownloadListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        BrowserFragment browserFragment = this.fragment;
        browserFragment.getClass();
        String fileName =
                URLUtil.guessFileName(url, contentDisposition, mimetype);

        // A name ending in .zip is kept as is. Otherwise the name is guessed again without the
        // MIME type, so the extension comes only from the URL or the Content-Disposition header.
        if (!fileName.endsWith(".zip")) {
            fileName =
                    URLUtil.guessFileName(url, contentDisposition, null);
        }
        // Cookies for the URL are passed on so the download request carries the same session as
        // the page.
        String cookies = CookieManager.getInstance().getCookie(url);
        File file = browserFragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String filePath;
        // When external storage is unavailable, the confirmation message shows no folder.
        if (file == null) {
            filePath = "";
        } else {
            filePath = file.getPath() + "/";
        }
        Uri uRL = Uri.parse(url);

        AlertDialog.Builder builder = new AlertDialog.Builder(browserFragment.requireContext());
        Context context = browserFragment.requireContext();
        HashMap hashMap = TextUtil.sCache;

        builder.setTitle(browserFragment.getString(R.string.message_download_confirm_file_size, Formatter.formatFileSize(context, contentLength)));
        builder.setMessage(TextUtil.toSpannedHtml(browserFragment.getString(R.string.message_download_confirm_message, url, filePath, fileName)));

        builder.setCancelable(true);
        builder.setIcon(android.R.drawable.stat_sys_download);

        builder.setPositiveButton(R.string.action_download_file, new DownloadConfirmListener(browserFragment, uRL, mimetype, cookies, userAgent, fileName));

        AlertDialog dialog = builder.create();

        Window window = dialog.getWindow();
        // Anchors the dialog at the bottom and keeps the page behind it undimmed. There is no
        // negative button, so declining relies on the dialog being cancelable.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(layoutParams);
        }
        HtmlHelper.applyStyle(dialog);
        dialog.show();
    }
}
