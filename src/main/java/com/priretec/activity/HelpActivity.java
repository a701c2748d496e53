/*
 * Shows a bundled HTML help page, with JavaScript enabled, in a full-window WebView. The page name
 * comes from the launching intent's "file" extra and is kept only when it resolves inside the
 * asset folder. Otherwise a default is picked by locale. Links tapped on the page either open the
 * text-to-speech settings, go to an external app for plain http, or load inside the WebView.
 */
package com.priretec.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import speech.TtsManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * Help Activity, displays the help web page
 */
@SuppressLint("SetJavaScriptEnabled")
public class HelpActivity extends Activity {
    public WebView webView;

    public String pageName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427362);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(2131231041).setOnClickListener(view -> finish());

        webView = findViewById(2131231042);

        webView.setWebViewClient(new WebViewClient() {
            public final boolean handleUrl(String urlToLoad) {
                if (urlToLoad.contains("activity://")) {
                    TtsManager.openTtsSettings(HelpActivity.this);
                    return true;
                }

                if (!urlToLoad.startsWith("file://") && urlToLoad.startsWith("http://")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToLoad));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                }

                // Pass through for files and other non-http URIs
                webView.loadUrl(urlToLoad);
                return false;
            }

            // Callback for API 21 and above
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(final WebView aView, final WebResourceRequest request) {
                final Uri requestUrl = request.getUrl();
                return handleUrl(requestUrl.toString());
            }

            // Deprecated callback
            @Override
            public boolean shouldOverrideUrlLoading(final WebView aView, final String urlToLoad) {
                return handleUrl(urlToLoad);
            }
        });

        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setJavaScriptEnabled(true);

        pageName = "help.html";

        final Intent intent = getIntent();
        if (intent != null) {
            // The extra replaces the help.html default outright, so a missing extra makes pageName
            // null and the check below picks the locale default.
            pageName = intent.getStringExtra("file");
        }
        if (pageName == null || pageName.isEmpty() || !isAssetPage(pageName)) {
            pageName = "help.html";
            if (!Locale.JAPAN.equals(Locale.getDefault())) {
                pageName = "help_en.html";
            }
        }

        webView.loadUrl("file:///android_asset/" + pageName);
    }

    /**
     * Builds an asset URL from the name, normalizes it and accepts it only if the path stays under
     * /android_asset/ with no .. segment left. For example, a/b.html gives /android_asset/a/b.html
     * and passes, while x/../../y collapses to /y and fails. A name that is not valid URI syntax,
     * such as one containing a space, returns false.
     */
    private static boolean isAssetPage(String name) {
        try {
            String path = new URI("file:///android_asset/" + name).normalize().getPath();
            return path != null && path.startsWith("/android_asset/") && !(path + "/").contains("/../");
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
