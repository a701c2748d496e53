/*
 * Logs each page console message against the fragment as "text (source:line)", e.g. "x is
 * undefined (page.html:12)".
 */
package web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

import app.util.Logger;

// Chrome client of a document popup: page console messages go to the log.
public final class DocumentChromeClient extends WebChromeClient {
    public final Fragment fragment;
    public final int kind;

    public DocumentChromeClient(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Logger.log(fragment, message.message() + " (" + message.sourceId() + ":" + message.lineNumber() + ")");
        // Returning true marks the message handled, so WebView does not log it again itself.
        return true;
    }
}
