/*
 * Lets a DocumentView's owner claim a link. ViewNavigationClient asks it after
 * DocumentView.handleUrl declines, and before the link is offered to other apps.
 */
package app.listener;

import android.webkit.WebView;

/**
 * Listener which is invoked when a URL is to be loaded
 */
public interface UrlInterceptor {

    /**
     * The hook into URL loading control before delegating to the default handler
     *
     * @param view the WebView that presented the document
     * @param url the URL that will be loaded into the document view
     * @return true to stop further processing, otherwise the URL will be processed by the default handler
     */
    boolean shouldInterceptUrl(WebView view, String url);

    void refresh();
}
