/*
 * Decides which WebView link clicks the app handles itself, by the kind given at construction.
 * Kind 16 opens an "s:" link in a definition popup when a module is present, and kind 23 posts
 * every link as a fragment result. Any other kind, and kind-16 links it does not take, send http
 * and https links to the in-app browser and return false for the rest. Here getModule returns null
 * and applySettings does nothing, so definition links work only where getModule is overridden.
 * refresh re-applies the settings.
 */
package app.link;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.bible.ui.DocumentFragment;
import app.listener.UrlInterceptor;
import app.util.MailLauncher;

import com.priretec.module.ModuleDatabase;
import com.priretec.module.ModuleLinkResultListener;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

// Link listener of module documents (kind 16), the in-app browser (22) and the definition popup
// (23); subclasses name the module and restyle the view after a page load.
public class DocumentLinkListener implements UrlInterceptor {
    /**
     * Selects the branch in shouldInterceptUrl; only 16 and 23 have their own cases.
     */
    public final int kind;
    public final FragmentManager fragmentManager;

    public DocumentLinkListener(int kind, FragmentManager fragmentManager) {
        this.kind = kind;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Null here, so the kind-16 definition branch is skipped unless a subclass supplies a module.
     */
    public ModuleDatabase getModule() {
        return null;
    }

    public void applySettings() {
    }

    @Override
    public boolean shouldInterceptUrl(WebView view, String url) {
        switch (kind) {
            case 16:
                // An "s:" link of a module's document opens its definition in the popup.
                if ((url.startsWith("s:") || url.startsWith("S:")) && getModule() != null) {
                    // Any failure in decoding or lookup is shown as a toast, and the link still
                    // counts as handled.
                    try {
                        showDefinition(view, url);
                    } catch (Exception e) {
                        Toast.makeText(view.getContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                break;
            case 23: {
                // The popup's links go to the ModuleLinkResultListener of the document that opened it.
                Bundle result = new Bundle();
                result.putString("url", url);
                // Posted under DocumentFragment's class name, the same key showDefinition
                // registers its ModuleLinkResultListener under.
                fragmentManager.setFragmentResult(DocumentFragment.class.getName(), result);
                return true;
            }
        }
        // Web links of module documents open in the in-app browser.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            MailLauncher.openLink(fragmentManager, url);
            return true;
        }
        return false;
    }

    public void showDefinition(WebView view, String url) throws Exception {
        ModuleDatabase module = getModule();
        Bundle args = new Bundle();
        // The title is the link text after the two-character prefix, URL-decoded as UTF-8;
        // "s:Grace%20of%20God" gives "Grace of God".
        args.putString("title", URLDecoder.decode(url.substring(2), StandardCharsets.UTF_8.name()));
        args.putString("param1", MailLauncher.getLinkContent(module, url));
        DocumentFragment popup = new DocumentFragment();
        popup.setArguments(args);
        // showNow adds the popup at once, so it is attached before its child manager gets the
        // listener below.
        popup.showNow(fragmentManager, "definition");
        FragmentManager popupManager = popup.getChildFragmentManager();
        // The listener is tied to the popup's lifecycle, so it is removed when the popup is
        // destroyed.
        popupManager.setFragmentResultListener(DocumentFragment.class.getName(), popup,
                new ModuleLinkResultListener(popup, module, url, view, popupManager));
    }

    @Override
    public void refresh() {
        applySettings();
    }
}
