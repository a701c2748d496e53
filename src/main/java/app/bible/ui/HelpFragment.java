/*
 * Near full-screen dialog that shows a bundled HTML help page from the app assets in a WebView,
 * with JavaScript on and caching off. The page comes from the "file" argument and falls back to a
 * language-based default. Closing the dialog always sends a positive result to whoever listens for
 * it.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

import app.listener.ViewNavigationClient;
import com.priretec.module.ActionClickListener;

@SuppressLint("SetJavaScriptEnabled")
public class HelpFragment extends BaseDialogFragment {
    public WebView webView;
    public String page = "";

    @Override
    public final float getHeightRatio() {
        return 0.95f;
    }

    @Override
    public final float getWidthRatio() {
        return 0.95f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_help, container, false);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Sent on every dismissal, whichever way the dialog was closed.
        sendResult(DialogInterface.BUTTON_POSITIVE, new Bundle());
        super.onDismiss(dialogInterface);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireDialog().setTitle(R.string.action_help);
        view.findViewById(R.id.button_back)
                .setOnClickListener(
                        new ActionClickListener(10, this));
        webView = view.findViewById(R.id.webview);
        webView.setWebViewClient(
                new ViewNavigationClient(3, this));
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        page = "help.html";
        // Arguments without a "file" key set page to null, and the check below turns that back
        // into the default.
        if (getArguments() != null) {
            page = getArguments().getString("file");
        }
        if (page == null || page.isEmpty()) {
            page = "help.html";
            // Only an exact Japanese-Japan default locale gets help.html. ja_JP qualifies, while
            // en_US, or even plain ja with no country, gets help_en.html.
            if (!Locale.JAPAN.equals(Locale.getDefault())) {
                page = "help_en.html";
            }
        }
        webView.loadUrl("file:///android_asset/" + page);
    }
}
