/*
 * Full-screen dialog that hosts a child WebBrowser fragment, loads the URL given in the "url"
 * argument and routes file downloads to BrowserDownloadListener. The child is looked up after a
 * FragmentAttachListener is registered, so the browser field and its host link are set again
 * whenever a WebBrowser child attaches later. The back action steps through page history first and
 * closes the dialog only once there is nothing left to go back to.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.priretec.browser.WebBrowser;
import com.priretec.module.ActionClickListener;
import com.priretec.view.DocumentView;

public class BrowserFragment extends BaseDialogFragment {
    /**
     * Set in onViewCreated and by the attach listener; isDismissBlocked reads it, so it must be
     * non-null by then.
     */
    public WebBrowser browser;
    public Toolbar toolbar;

    @Override // BaseDialogFragment
    public final float getHeightRatio() {
        return 1.0f;
    }

    @Override // BaseDialogFragment
    public final float getWidthRatio() {
        return 1.0f;
    }

    @Override // BaseDialogFragment
    public final boolean isDismissBlocked() {
        if (!browser.isHidden()) {
            WebBrowser webBrowser = this.browser;
            WebView webView = webBrowser.documentView.webView;
            if (webView != null && webView.canGoBack()) {
                DocumentView docView = webBrowser.documentView;
                WebView webview2 = docView.webView;
                if (webview2 != null && webview2.canGoBack()) {
                    docView.webView.stopLoading();
                    docView.webView.goBack();
                    WebView contentView = browser.getWebView();
                    if (contentView != null && contentView.copyBackForwardList().getCurrentIndex() >= 0) {
                        return true;
                    }
                }
            }
        }
        dismiss();
        return true;
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.dialog_browser, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ActionClickListener(9, this));
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentAttachListener attachListener = new FragmentAttachListener(this, 0);
        childFragmentManager.addFragmentOnAttachListener(attachListener);
        browser = (WebBrowser) getChildFragmentManager().findFragmentById(R.id.browser_fragment);
        browser.host = this;
        WebView contentView = browser.getWebView();
        // Requires arguments to be set on the fragment before it is shown.
        contentView.loadUrl(getArguments().getString("url", ""));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        contentView.setWebViewClient(new WebViewClient());
        contentView.setDownloadListener(new BrowserDownloadListener(this));
    }
}
