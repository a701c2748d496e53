package app.link;

import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import app.listener.UrlInterceptor;
import app.util.MailLauncher;

import com.priretec.module.ModuleDatabase;

// Link listener of module documents; subclasses name the module and restyle the view after a page load.
public class DocumentLinkListener implements UrlInterceptor {
    public final int kind;
    public final FragmentManager fragmentManager;

    public DocumentLinkListener(int kind, FragmentManager fragmentManager) {
        this.kind = kind;
        this.fragmentManager = fragmentManager;
    }

    public ModuleDatabase getModule() {
        return null;
    }

    public void applySettings() {
    }

    @Override
    public boolean shouldInterceptUrl(WebView view, String url) {
        // Web links of module documents open in the in-app browser.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            MailLauncher.openLink(fragmentManager, url);
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        applySettings();
    }
}
