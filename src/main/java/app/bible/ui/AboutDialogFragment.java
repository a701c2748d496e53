/*
 * Shows a dialog that takes 95% of the screen in each direction and holds a WebView that loads an
 * HTML page bundled in the app's assets. The page is chosen in onViewCreated unless htmlPage was
 * already set. If the default locale equals Locale.JAPAN, the Japanese page is used; otherwise the
 * English one is. When the dialog is dismissed, it sends RESULT_OK with an empty bundle through
 * sendResult before the base class handles the dismissal.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.listener.ViewNavigationClient;
import com.priretec.module.ActionClickListener;

import java.util.Locale;
import android.webkit.WebSettings;
import android.app.Activity;

public class AboutDialogFragment extends BaseDialogFragment {
    public WebView webView;
    /**
     * A null or empty value means onViewCreated picks the page by locale. A non-empty value set
     * before the view exists is loaded as given, relative to the asset folder.
     */
    public String htmlPage = "";

    @Override
    public final float getHeightRatio() {
        return 0.95f;
    }

    @Override
    public final float getWidthRatio() {
        return 0.95f;
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.about_dialog, viewGroup, false);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Bundle bundle = new Bundle();
        // The result, with an empty bundle, is sent before the
        // dialog is dismissed.
        sendResult(Activity.RESULT_OK, bundle);
        super.onDismiss(dialogInterface);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(R.id.dialogClose).setOnClickListener(new ActionClickListener(4, this));
        webView = (WebView) view.findViewById(R.id.about_webView);
        // Asset pages are read fresh each time instead of coming from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (this.htmlPage == null || this.htmlPage.isEmpty()) {
            this.htmlPage = "about.html";
            // Locale.equals compares language, country and variant, so only a default of ja_JP
            // gets about.html. Plain "ja", or Japanese with another country, falls back to
            // about_en.html.
            if (!Locale.JAPAN.equals(Locale.getDefault())) {
                this.htmlPage = "about_en.html";
            }
        }

        webView.loadUrl("file:///android_asset/" + this.htmlPage);
        webView.setWebViewClient(new ViewNavigationClient(1, this));
        String board = Build.BOARD;
        String bootloader = Build.BOOTLOADER;
        String brand = Build.BRAND;
        String device = Build.DEVICE;
        String display = Build.DISPLAY;
        String fingerprint = Build.FINGERPRINT;
        String hardware = Build.HARDWARE;
        String host = Build.HOST;
        String id = Build.ID;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String product = Build.PRODUCT;
        String tags = Build.TAGS;
        long time = Build.TIME;
        String type = Build.TYPE;
        String user = Build.USER;
        String codename = Build.VERSION.CODENAME;
        String incremental = Build.VERSION.INCREMENTAL;
        String release = Build.VERSION.RELEASE;
    }
}
