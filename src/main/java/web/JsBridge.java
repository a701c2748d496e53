/*
 * Holds the WebBrowser it was created for, in a final field.
 */
package web;

import com.priretec.browser.WebBrowser;

/**
 * The object the browser's pages reach as "jfljlifjal".
 */
public final class JsBridge {
    public final WebBrowser browser;

    public JsBridge(WebBrowser browser) {
        this.browser = browser;
    }
}
