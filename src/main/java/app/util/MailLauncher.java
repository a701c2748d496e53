/*
 * Static helpers for app links and contact. Version name and feedback mail pass through to
 * AboutActivity. getLinkContent looks up an "s:" link's topic in a module, and openLink shows a
 * URL in a BrowserFragment dialog.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import app.bible.ui.BrowserFragment;
import com.priretec.activity.AboutActivity;
import com.priretec.module.ModuleDatabase;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

// Version name, feedback mail and module links (the first two are AboutActivity's).
public final class MailLauncher {
    public static String getVersionName(Context context) {
        return AboutActivity.getAppVersion(context);
    }

    public static void sendMail(Context context, String address) {
        AboutActivity.sendFeedbackEmail(context, address);
    }

    // "s:topic" links: the module's definition of the topic.
    public static String getLinkContent(ModuleDatabase module, String url) throws Exception {
        // substring(2) drops the two-character prefix and the rest is URL-decoded;
        // "s:Holy%20Spirit" asks the module for "Holy Spirit".
        return module.getDefinition(URLDecoder.decode(url.substring(2), StandardCharsets.UTF_8.name()));
    }

    public static void openLink(FragmentManager fragmentManager, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        BrowserFragment browser = new BrowserFragment();
        browser.setArguments(bundle);
        // The fragment is added under the tag "browser", with the URL in its arguments.
        browser.show(fragmentManager, "browser");
    }
}
