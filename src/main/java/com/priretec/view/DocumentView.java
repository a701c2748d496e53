package com.priretec.view;

import app.listener.NestedScrollWebView;
import app.listener.ReaderState;
import app.listener.TaskRunner;
import app.listener.TouchRouter;
import app.listener.UrlInterceptor;
import app.listener.ViewNavigationClient;
import app.listener.ZoomGestureListener;

import app.reader.ReaderHelper;
import app.reader2.BasePlayerFragment;

import app.util.Logger;
import app.util.PathUtils;
import app.util.TextUtil;

import app.bible.storage.BookmarkStore;

import com.priretec.book.ColorSettingsListener;
import com.priretec.book.ColorModel;
import com.priretec.book.ColorSettingsManager;
import com.priretec.book.ColorTheme;
import com.priretec.book.SpeechController;
import com.priretec.book.SpeechHost;
import com.priretec.fragment.BibleReaderFragment;

import androidx.core.content.ContextCompat;

import task.ScrollToVerseTask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Locale;

public class DocumentView extends RelativeLayout {

    public NestedScrollWebView webView;

    public String currentUrl;

    /**
     * Holds the sentence count, the current verse and the host that getDocumentEventListener
     * returns; destroy sets it to null.
     */
    public SpeechController manager = new SpeechController();

    /**
     * Refreshed at the end of onMainDocumentLoaded when set.
     */
    public UrlInterceptor documentViewListener;
    /**
     * Cleared by loadPage and set by onMainDocumentLoaded; setContentsHtml throws while it is
     * false.
     */
    public boolean pageLoaded = false;
    public boolean pinchToZoomEnabled = false;
    /**
     * Non-null only while pinch zoom is enabled with a type other than 0; its ZoomGestureListener
     * receives this view.
     */
    public ScaleGestureDetector scaleGestureDetector;
    public float currentScale = 1;
    /**
     * 0 selects the WebView's built-in zoom; any other value selects the ScaleGestureDetector path
     * in setPinchToZoom.
     */
    public int pinchToZoomType = 0;
    /**
     * Static, so every DocumentView shares it: each constructor overwrites it with its new
     * WebView's scale in percent, and applyZoomControls and setPinchToZoom restore the initial
     * scale from it.
     */
    public static int scale = 100;
    /**
     * Prefix that loadPage joins with its path; loadHtmlWithColors uses the asset URL directly and
     * ignores this field.
     */
    public String baseUrl = "file:///android_asset/";
    /**
     * lastClickTime and lastUrl keep the previous click for handleUrl's 500 ms repeat filter.
     */
    public long lastClickTime;
    public String lastUrl = "";

    /**
     * The host is stored on the SpeechController rather than here; onMainDocumentLoaded and
     * handleUrl cast it to ReaderHelper.
     */
    private SpeechHost getDocumentEventListener() {
        return manager.host;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no WebView is created, so webView stays null.
        if (isInEditMode())
            return;

        // If building the WebView with the given context throws, the application context is tried
        // instead.
        try {
          webView = new NestedScrollWebView(context);
        }
        catch (Exception e) {
          webView = new NestedScrollWebView(context.getApplicationContext());
        }
        addView(webView);
        // ViewNavigationClient receives this view together with the type 0.
        webView.setWebViewClient(new ViewNavigationClient(0, this));
        // addView has already given the WebView default layout params, so this is non-null and
        // only needs resizing to fill the parent.
        ViewGroup.LayoutParams params = webView.getLayoutParams();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        webView.setLayoutParams(params);
        // A transparent WebView lets the parent's background show where the page draws none.
        webView.setBackgroundColor(Color.TRANSPARENT);
        setupWebViewSettings(webView);

        // Exposes this object's @JavascriptInterface methods, here alert, to page scripts as the
        // global android object.
        webView.addJavascriptInterface(this, "android");
        pinchToZoomEnabled = false;

        // Records the new WebView's scale in percent in the shared static field; a scale of 1.0
        // gives 100.
        scale = getScale();
    }

    
    /**
     * Order matters: JavaScript is disabled and loading stopped before clients and listeners are
     * detached, and the view is removed from this layout before it is destroyed. webView is null
     * afterwards, so methods that use it must not run after this; a second call only logs a
     * warning.
     */
    public final void destroy() {
        if (webView == null) {
            Logger.warn("DocumentView", "destroyed twice!");
            return;
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setOnTouchListener(null);
        webView.removeAllViews();
        removeView(webView);
        webView.destroy();
        webView = null;
        manager = null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public SpeechController getManager() {
        return manager;
    }

    public int getPinchToZoomType() {
        return pinchToZoomType;
    }

    public int getScale() {
        // Converts the float scale to percent, truncating: 1.257 becomes 125.
        return (int) (getScaleFloat() * 100);
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Static so it can act on any WebView, not only this view's.
     */
    public static void applyZoomControls(boolean enabled, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(enabled);
        settings.setSupportZoom(enabled);
        
        try {
            // The private settings field is set by reflection to the inverse of enabled; the
            // NORMAL layout algorithm is applied only when this succeeds.
            Field mBuiltInZoomControls = settings.getClass().getDeclaredField("mBuiltInZoomControls");
            mBuiltInZoomControls.setAccessible(true);
            mBuiltInZoomControls.set(settings, !enabled);

            
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        } catch (Exception e) {
            // Without that field, setDisplayZoomControls receives the same inverted value.
            settings.setDisplayZoomControls(!enabled);
        }

        // Disabling also drops any touch listener and snaps back to the shared scale; overview
        // mode is switched on only around setInitialScale.
        if (!enabled) {
            webView.setOnTouchListener(null);

            settings.setLoadWithOverviewMode(true);
            webView.setInitialScale(DocumentView.scale);
            settings.setLoadWithOverviewMode(false);
        }
    }

    @JavascriptInterface
    public void alert(String text) {
        // Called from page scripts; shows the text as a long Toast.
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Wraps the html fragment in a full page that loads document.js, js/android.js and style.css
     * relative to the asset base URL, with the content inside div#main_document. A null theme
     * leaves the body without an inline background, which is what setHtml relies on.
     */
    public final void loadHtmlWithColors(String html, ColorTheme theme) {
        ColorTheme currentTheme = theme;

        StringBuilder contents = new StringBuilder();
        contents.append("<html><head>");
        contents.append(
                "<script type='text/javascript' language='JavaScript' src='document.js'></script>");
        contents.append("<script type='text/javascript' src='js/android.js'></script>");
        contents.append("<link rel='stylesheet' type='text/css' href='style.css'>");
        contents.append("<style type='text/css'>body { overflow-x: hidden; }</style>");
        contents.append("</head>");
        contents.append("<body id='container'");
        contents.append(currentTheme == null ? ">"
                : " style='background:" + TextUtil.colorToHex(currentTheme.getBackgroundColor()) + ";'>");

        contents.append("<div id='main_document'>");
        contents.append(html);
        contents.append("</div>");

        contents.append("</body></html>");

        webView.loadDataWithBaseURL("file:///android_asset/", contents.toString(), "text/html",
                "UTF-8", null);
    }

    /**
     * Like the setters below, this calls a function that the loaded page's scripts are expected to
     * define, with the value placed into the script as it stands.
     */
    public void setLineSpacing(int spacing) {
        webView.loadUrl("javascript:setLineSpacing(" + spacing + ");");
    }

    public void setRubySettings(int hintFontSize, boolean rubyEnabled) {
        // The script receives rubyEnabled first and hintFontSize second, the reverse of this
        // method's parameter order.
        webView.loadUrl(
                "javascript:setRubySettings(" + rubyEnabled + "," + hintFontSize + ");");
    }

    public final void setBookmarkAt(int lineNo, boolean enabled) {
        // The flag is sent as 1 or 0 rather than true or false.
        webView.loadUrl("javascript:setBookmarkAt(" + lineNo + ", " + (enabled ? 1 : 0) + ");");
    }

    /**
     * A non-positive size sets only the family, and an empty face sets only the size: (0, "serif")
     * calls setFontFamily and (18, "") calls setFontSize. fontFace must be non-null whenever
     * fontSize is positive.
     */
    public final void setFont(int fontSize, String fontFace) {
        if (fontSize <= 0) {
            setFontFamily(fontFace);
            return;
        }
        if (fontFace.isEmpty()) {
            setFontSize(fontSize);
            return;
        }
    
        String script = "setFont('" + fontFace + "', " + fontSize + ");";
        webView.loadUrl(String.format(Locale.US,"javascript:%s", script));
    }

    public void setFontFamily(String fontFamily) {
        webView.loadUrl("javascript:setFontFamily('" + fontFamily+ "');");
    }

    public void setFontSize(int fontSize) {
        webView.loadUrl("javascript:setFontSize(" + fontSize + ");");
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Forwards only to the WebView; this layout's own nested scrolling flag is left unchanged.
        webView.setNestedScrollingEnabled(enabled);
    }

    public void setNightModeEnabled(boolean enabled) {
        webView.loadUrl("javascript:setNightModeEnabled(" + enabled + ");");
    }

    /**
     * Static so other WebViews can share the setup: JavaScript on, HTTP cache bypassed, scrollbars
     * overlaid inside the content.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    public static void setupWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    public final void setMarkAsRead(String status) {
        // Replaces the inner HTML of the page element with id mark_as_read through the page's
        // _setInnerHTML helper; status is inserted between double quotes.
        webView.loadUrl("javascript:_setInnerHTML(\"mark_as_read\", \"" + status + "\");");
    }

    public  void setBaseUrl(String url) {
        baseUrl = url;
    }

    public float getScaleFloat() {
        return webView.getScale();
    }

    /**
     * Ignored unless pinch zoom is enabled.
     */
    public void setScale(int scale) {
        if (!pinchToZoomEnabled)
            return;

        webView.setInitialScale(scale);
    }

    public void setWebChromeClient(WebChromeClient chromeClient) {
        webView.setWebChromeClient(chromeClient);
    }

    public void setUserAgent(String value) {
        // Sets the process-wide http.agent system property as well as this WebView's user agent.
        System.setProperty("http.agent", value);
        webView.getSettings().setUserAgentString(value);
    }

    public void loadPage(String path) {
        String url = baseUrl + path;
        // pageLoaded stays false until onMainDocumentLoaded runs, which keeps setContentsHtml from
        // running in between.
        pageLoaded = false;
        webView.loadUrl(url);
    }

    /**
     * Records the URL and marks the page loaded. When a host is set, it reapplies reader state
     * through the BibleReaderFragment held as the ReaderHelper's secondary; if that fragment is
     * attached to an activity, this also covers the chapter, the verse scroll and the notification
     * chip. It then refreshes the UrlInterceptor.
     */
    public final void onMainDocumentLoaded(String url) {
        currentUrl = url;
        pageLoaded = true;

        if (getDocumentEventListener() != null) {
            ReaderHelper helper = (ReaderHelper) getDocumentEventListener();
            BibleReaderFragment fragment = (BibleReaderFragment) helper.secondary;
            if (fragment.getActivity() != null) {
                // The shared color settings index follows the fragment's dark flag, 1 for dark and
                // 0 otherwise. Only when the index changes is the listener fragment recolored
                // here.
                int themeIndex = fragment.darkTheme ? 1 : 0;
                ColorSettingsManager colorSettings = ColorSettingsManager.INSTANCE;
                if (colorSettings.selectedIndex != themeIndex) {
                    colorSettings.selectedIndex = themeIndex;
                    ColorSettingsListener colorListener = colorSettings.listener;
                    if (colorListener != null) {
                        ColorTheme theme = colorSettings.getCurrentTheme();
                        BibleReaderFragment listenerFragment = (BibleReaderFragment) colorListener;
                        listenerFragment.readerContainer.setBackgroundColor(theme.getBackgroundColor());
                        listenerFragment.documentView.setColorSettings(theme);
                        listenerFragment.secondaryView.setColorSettings(theme);
                        listenerFragment.commentaryView.setColorSettings(theme);
                    }
                }
                if ((fragment.darkTheme ? 1 : 0) != themeIndex) {
                    fragment.darkTheme = themeIndex != 0;
                }
                // The fragment's three views receive the current theme every time, so a newly
                // loaded page picks up colors even when the index was unchanged.
                ColorTheme theme = ColorSettingsManager.INSTANCE.getCurrentTheme();
                fragment.readerContainer.setBackgroundColor(theme.getBackgroundColor());
                fragment.documentView.setColorSettings(theme);
                fragment.secondaryView.setColorSettings(theme);
                fragment.commentaryView.setColorSettings(theme);

                ReaderState visualProperty = fragment.readerSettings;
                fragment.readerSettings = visualProperty;
                String fontFamily = visualProperty.fontFamily;
                // Font, line spacing and ruby settings are pushed from the fragment's stored
                // ReaderState so the newly loaded page matches it.
                fragment.applyFontSettings(visualProperty.getEffectiveFontSize(), fontFamily);
                int lineSpacing = visualProperty.lineSpacing;
                fragment.readerSettings.lineSpacing = lineSpacing;
                fragment.documentView.setLineSpacing(lineSpacing);
                fragment.secondaryView.setLineSpacing(lineSpacing);
                fragment.commentaryView.setLineSpacing(lineSpacing);
                ReaderState rubyProperty = fragment.readerSettings;
                boolean rubyEnabled = rubyProperty.rubyEnabled;
                fragment.applyRubySettings(rubyProperty.rubySpacing, rubyEnabled);
                fragment.loadChapter(fragment.currentChapter());

                // The player fragment's reader view is hidden and a ScrollToVerseTask is posted
                // with the verse index from the activity's intent, which is -1 when the extra is
                // absent. new Handler() binds to the calling thread's Looper, so this must run on
                // a thread that has one.
                BasePlayerFragment player = (BasePlayerFragment) helper.primary;
                if (player.getActivity() != null) {
                    Intent intent = player.requireActivity().getIntent();
                    if (intent != null) {
                        int verseIndex = intent.getIntExtra("verseIndex", -1);
                        View readerView = player.documentView;
                        if (readerView != null) {
                            readerView.setVisibility(View.INVISIBLE);
                        }
                        Handler handler = new Handler();
                        handler.post(new ScrollToVerseTask(verseIndex, 1, helper, handler));
                    }
                }
                // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only while
                // notification permission is not granted. It replaces the chip's listener and, if
                // the chip is already checked, requests the permission right away.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(),
                        "android.permission.POST_NOTIFICATIONS") != 0) {
                    fragment.notificationChip.setOnCheckedChangeListener(
                            new com.google.android.material.chip.CheckBoxListener(3, helper));
                    if (fragment.notificationChip.isChecked()) {
                        BibleReaderFragment.requestNotificationPermission(fragment);
                    }
                }
            }
        }

        // This refresh runs whether or not a host is set.
        if (documentViewListener != null) {
            getWebView();
            documentViewListener.refresh();
        }
    }

    /**
     * Sends the colors of models 0 and 2 and the background in one setColors call. It then makes
     * one setClassTextColor call for each color model that names a CSS class, skipping models with
     * a null or empty class name.
     */
    public void setColorSettings(ColorTheme colorTheme) {
        webView.loadUrl("javascript:setColors('" + TextUtil.colorToHex(colorTheme.getColorModel(0).getColor()) + "','"
                + TextUtil.colorToHex(colorTheme.getBackgroundColor()) + "','" + TextUtil.colorToHex(colorTheme.getColorModel(2).getColor()) + "');");

        for (int i = 0; i < colorTheme.getColorModelCount(); i++) {
            ColorModel color = colorTheme.getColorModel(i);
            String className = color.getCssClassName();
            int colorValue = color.getColor();

            if (className == null || className.isEmpty())
                continue;

            webView.loadUrl(new StringBuilder(PathUtils.concat("javascript:setClassTextColor('", className, "', '"))
                    .append(TextUtil.colorToHex(colorValue)).append("');").toString());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setPinchToZoom(int type, boolean enabled) {
        // Returns early when neither the flag nor the type changes, so repeated calls don't
        // reinstall listeners.
        if (enabled == pinchToZoomEnabled && pinchToZoomType == type)
            return;

        if (enabled) {
            // Type 0 uses the WebView's built-in zoom. If zoom was already on, the early return
            // means the previous type differed, and the scale is first reset to the shared value.
            if (type == 0) {
                if (pinchToZoomEnabled) {
                    webView.getSettings().setLoadWithOverviewMode(true);
                    webView.setInitialScale(scale);
                    webView.getSettings().setLoadWithOverviewMode(false);
                }

                scaleGestureDetector = null;
                webView.setOnTouchListener(null);
                applyZoomControls(true, webView);
            } else {
                // applyZoomControls(false) clears the touch listener, so it must run before
                // TouchRouter is installed, or the new listener would be removed.
                applyZoomControls(false, webView);
                scaleGestureDetector =
                        new ScaleGestureDetector(getContext(), new ZoomGestureListener(this));

                webView.setLongClickable(true);

                webView.setOnTouchListener(new TouchRouter(this, 0));

            }
        } else {
            // Disabling drops the detector and, inside applyZoomControls, clears the touch
            // listener and resets the shared scale.
            scaleGestureDetector = null;
            applyZoomControls(false, webView);
        }

        // State is stored last, so the type 0 branch above still sees the previous enabled flag.
        pinchToZoomEnabled = enabled;
        pinchToZoomType = type;
    }

    /**
     * html is placed inside a double-quoted JavaScript string literal, so it must already be
     * escaped for that context.
     */
    public void setContentsHtml(String html) {
        if (!pageLoaded) {
            throw new IllegalStateException(
                    "Trying to set the content's HTML before the main HTML is loaded");
        }

        // Large documents are pushed in parts; the rest follows in a posted task
        int maxLength = 420362;
        // For a 500000-character string, which exceeds 420362, the first 320000 characters are
        // pushed with false as the second argument. A TaskRunner that holds the whole string is
        // then posted 1 ms later. getHandler returns null while the view is detached, so this path
        // needs an attached view.
        if (html.length() > maxLength) {
            long delayMillis = 1;
            Handler handler = getHandler();

            int length = 320000;
            webView.loadUrl(
                    "javascript:pushMainDocument(\"" + html.substring(0, length) + "\", false);");
            handler.postDelayed(new TaskRunner(0, this, html), delayMillis);
        } else {
            webView.loadUrl("javascript:setMainDocument(\"" + html + "\");");
        }
    }

    public void setDocumentViewListener(UrlInterceptor listener) {
        documentViewListener = listener;
    }

    public void setDocumentEventListener(SpeechHost eventListener) {
        // Stored on the SpeechController, where getDocumentEventListener reads it back.
        getManager().host = eventListener;
    }

    public void setHtml(String html) {
        loadHtmlWithColors(html, null);
    }

    /**
     * Applies font, line spacing and ruby settings from one ReaderState; setFont picks between
     * family-only, size-only and combined calls.
     */
    public void setVisualProperty(ReaderState property) {
        String fontFamily = property.fontFamily;
        int fontSize = property.getEffectiveFontSize();
        setFont(fontSize, fontFamily);
        
        int lineSpacing = property.lineSpacing;
        setLineSpacing(lineSpacing);
        
        int hintFontSize = property.rubySpacing;
        boolean rubyEnabled = property.rubyEnabled;
        setRubySettings(hintFontSize, rubyEnabled);
    }

    /**
     * Returns true when the URL was handled here, and false for any other scheme so the caller can
     * handle it.
     */
    public final boolean handleUrl(final String url) {
        final long timeThisClick = System.currentTimeMillis();
        final long timeLastClick = lastClickTime;
        // A second click within 500 ms on the same link or on a selection is ignored
        if (timeThisClick - timeLastClick < 500) {
            Logger.debug(this, "oneClickEvent: Detected ");
            if (lastUrl.equals(url)) {
                return true;
            }
            if (url.startsWith("select://")) {
                return true;
            }
        } else {
            // lastClickTime moves only when a click falls outside the window. Clicks at 0, 300 and
            // 600 ms on different links all pass, and the 600 ms click starts a new window.
            lastClickTime = timeThisClick;
        }
        lastUrl = url;

        if (url.startsWith("select://")) {
            String value = url.replaceAll("select://", "");
            try {
                // Only the low 16 bits are kept, so "-1" becomes 65535. A position outside 0 to
                // sentenceCount-1 is ignored, and a non-numeric value shows a Toast.
                int position = Integer.parseInt(value) & 0xFFFF;

                SpeechController manager = this.manager;
                if (position >= 0 && position < manager.getSentenceCount()) {
                    // The position becomes the current verse before the primary player fragment is
                    // told about it.
                    manager.currentVerse = position;
                    SpeechHost host = manager.host;
                    if (host != null) {
                        ((BasePlayerFragment) ((ReaderHelper) host).primary).onItemSelected(position);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "Couldn't select:" + value, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (url.startsWith("bookmark://")) {
            if (getDocumentEventListener() != null) {
                SpeechHost eventListener = getDocumentEventListener();
                // The text after the prefix must parse as an int, which is passed to the note
                // dialog.
                int bookId = Integer.parseInt(url.replaceAll("bookmark://", ""));
                ((ReaderHelper) eventListener).showNoteDialog(bookId);
            }
            return true;
        } else if (url.startsWith("markasread://")) {
            if (getDocumentEventListener() != null) {
                BibleReaderFragment secondaryFragment =
                        (BibleReaderFragment) ((ReaderHelper) getDocumentEventListener()).secondary;
                // Toggles the read flag for the secondary fragment's current chapter of its
                // current book, then refreshes its empty message and its book chooser.
                int bookIndex = secondaryFragment.currentChapter();
                BookmarkStore bmStore = BookmarkStore.instance;
                boolean markRead = !bmStore.isChapterRead(secondaryFragment.currentBook.id, bookIndex);
                bmStore.setChapterRead(secondaryFragment.currentBook.id, bookIndex, markRead);
                secondaryFragment.updateEmptyMessage();
                secondaryFragment.bookChooser.refresh();
            }
            return true;
        }

        return false;
    }
}
