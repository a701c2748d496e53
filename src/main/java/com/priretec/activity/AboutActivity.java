/*
 * Shows a bundled HTML about page in a full-window WebView and routes the links tapped on it. The
 * page comes from the app's assets, chosen by the default locale unless pageName already holds a
 * name. The WebViewClient sends mailto: links to sendFeedbackEmail, which starts an ACTION_SEND
 * email intent whose footer includes the version from getAppVersion. It opens http and https links
 * in a Custom Tab and loads other links in the WebView itself. Both static helpers need only a
 * Context, so they do not depend on this Activity being on screen.
 */
package com.priretec.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import app.util.Logger;

import java.util.Locale;

public class AboutActivity extends Activity {
    public WebView webView;

    public String pageName = "";

    /**
     * Returns the installed versionName of the calling package. It returns an empty string when
     * that name is null, which is also logged, or when the lookup throws NameNotFoundException, so
     * callers never get null.
     */
    public static String getAppVersion(Context context) {
        String version = "";
        PackageManager manager = context.getPackageManager();
        try {
            String versionName = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null) {
                return versionName;
            }
            Logger.logMessage(Log.ERROR, "acmeapps null", context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Recipients come from emailAddress split on commas, so a list of two addresses yields two
     * recipients. The body starts with blank lines and then a footer with the Android release, app
     * version, model and screen size. FLAG_ACTIVITY_NEW_TASK is needed because the context may be
     * the application context rather than an Activity, as it is when called from the WebView
     * handler.
     */
    public static void sendFeedbackEmail(Context context, String emailAddress) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.putExtra(Intent.EXTRA_EMAIL, Uri.parse(emailAddress).toString().split(","));
        String message = "\n\n---------------------\n" + "Android: " + Build.VERSION.RELEASE + "\n" + "App: " + "Dokodemo Bible" + " " + getAppVersion(context) + "\n" + "Model: " + Build.MODEL + "\n" + "Display: ";
        Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Locale.US keeps the digits ASCII whatever the device locale; a 1080 by 1920 screen at
        // 420 dpi appends 1080x1920 (420 dpi).
        message += String.format(Locale.US, "%dx%d (%d dpi)", metrics.widthPixels, metrics.heightPixels, metrics.densityDpi);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        // The message/rfc822 type limits the targets to apps that accept email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(emailIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427362);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        findViewById(2131231041).setOnClickListener(b -> finish());

        webView = findViewById(2131231042);
        // Disable cache
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Japanese page for the Japan locale, all other locales use the English page
        if (pageName == null || pageName.isEmpty()) {
            pageName = "about.html";
            if (!Locale.JAPAN.equals(Locale.getDefault())) {
                pageName = "about_en.html";
            }
        }

        webView.loadUrl("file:///android_asset/" + pageName);

        webView.setWebViewClient(new WebViewClient() {
            // Decides what a tapped link does; true tells the WebView not to load it itself. A
            // mailto: link drops its seven-character scheme and passes the rest to
            // sendFeedbackEmail. A file link or any non-http scheme is loaded into this WebView
            // and reported as not handled, while http and https go to a Custom Tab. Any exception
            // from these launches, such as no app able to take the intent, is logged and shown as
            // a long toast, and the link still counts as handled.
            public final boolean handleUrl(String urlToLoad) {
                try {
                    if (urlToLoad.startsWith("mailto:")) {
                        sendFeedbackEmail(getApplicationContext(), urlToLoad.substring(7));
                    } else {
                        if (urlToLoad.startsWith("file://") || !urlToLoad.startsWith("http://") && !urlToLoad.startsWith("https://")) {
                            // Pass through for files and other non-http URIs
                            webView.loadUrl(urlToLoad);
                            return false;
                        }

                        // Open http links in a custom tab
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setShowTitle(true);
                        builder.setStartAnimations(AboutActivity.this, 2130772001, 2130772003);
                        builder.setExitAnimations(AboutActivity.this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        builder.build().launchUrl(AboutActivity.this, Uri.parse(urlToLoad));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(Log.ERROR, AboutActivity.this, e.getMessage());
                    Toast.makeText(AboutActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                return true;
            }

            // Deprecated callback
            @Override
            public boolean shouldOverrideUrlLoading(final WebView aView, final String urlToLoad) {
                return handleUrl(urlToLoad);
            }

            // Callback for API 21 and above
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(final WebView aView, final WebResourceRequest request) {
                final Uri requestUrl = request.getUrl();
                handleUrl(requestUrl.toString());
                return true;
            }
        });

        // Device build information, read but not used
        String BOARD = Build.BOARD;
        String BOOTLOADER = Build.BOOTLOADER;
        String BRAND = Build.BRAND;
        String DEVICE = Build.DEVICE;
        String DISPLAY = Build.DISPLAY;
        String FINGERPRINT = Build.FINGERPRINT;
        String HARDWARE = Build.HARDWARE;
        String HOST = Build.HOST;
        String ID = Build.ID;
        String MANUFACTURER = Build.MANUFACTURER;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        String TAGS = Build.TAGS;
        long TIME = Build.TIME;
        String TYPE = Build.TYPE;
        String USER = Build.USER;
        String CODENAME = Build.VERSION.CODENAME;
        String INCREMENTAL = Build.VERSION.INCREMENTAL;
        String RELEASE = Build.VERSION.RELEASE;
    }
}
