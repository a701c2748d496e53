/*
 * One WebViewClient shared by several hosts, chosen by mode. Mode 0 serves a DocumentView, 1 an
 * AboutDialogFragment, 2 a BookIntroDialogFragment whose links become popups, and any other mode a
 * HelpFragment. Both shouldOverrideUrlLoading overloads route by mode to handleUri, handleUrl or
 * showPopup. In mode 0 the page callbacks also record the current URL and zoom scale on the
 * DocumentView. A link ends up in the same WebView, in a Custom Tab or another app, or in an
 * in-app dialog, snackbar or settings screen.
 */
package app.listener;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.priretec.book.VerseRef;
import com.priretec.view.DocumentView;
import com.google.android.material.snackbar.Snackbar;
import androidx.browser.customtabs.CustomTabsIntent;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import app.bible.ui.AboutDialogFragment;
import app.bible.ui.BookIntroDialogFragment;
import app.bible.ui.HelpFragment;
import app.bible.ui.VersionPickerDialogFragment;
import app.util.Logger;
import app.util.MailLauncher;
import app.util.RubyTextStripper;
import app.util.TextUtil;
import speech.TtsManager;

/**
 * WebViewClient
 */
public final class ViewNavigationClient extends WebViewClient {

    public final int mode;
    public final Object target;

    public void showPopup(String url) {
        BookIntroDialogFragment reader = (BookIntroDialogFragment) target;
        if(url.startsWith("popup://")) {
            View root = reader.getView();
            // When the fragment has no view, no popup is shown.
            if(root != null) {
                try {
                    String linkHtml = RubyTextStripper.strip(url.replace("popup://", ""));
                    // Keeps only the base text of each ruby annotation: <ruby>A<rt>b</rt></ruby>
                    // becomes A.
                    linkHtml = linkHtml.replaceAll("<ruby>(.+?)<.+?/ruby>", "$1");
                    reader.snackbar = Snackbar.make(root, TextUtil.toSpannedHtml(linkHtml), Snackbar.LENGTH_SHORT);
                    ((TextView) reader.snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setMaxLines(8);
                    // Tags are removed so that the length counts only visible text.
                    String toCalculateLen = linkHtml.replaceAll("<.+?>", "");
                    int len = 0;

                    // characters beyond Latin-1 count twice
                    for(int k=0; k < toCalculateLen.length(); k++) {
                        if(toCalculateLen.charAt(k) > 0xFF) {
                            len++;
                        }
                        len++;
                    }
                    // The duration is 18 ms per unit, capped at 5000. Hello gives 90, and two
                    // characters above 0xFF plus three Latin ones give 7 units, or 126. The cap is
                    // reached at 278 units.
                    reader.snackbar.setDuration(Math.min(len * 18, 5000));
                    reader.snackbar.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setShowTitle(true);
                builder.setStartAnimations(reader.requireContext(), 2130772013, 2130772015);
                builder.setExitAnimations(reader.requireContext(), android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                CustomTabsIntent customTabsIntent = builder.build();
                Context context = reader.requireContext();
                Uri uri = Uri.parse(url);
                Intent intent = customTabsIntent.intent;
                intent.setData(uri);
                context.startActivity(intent, customTabsIntent.startAnimationBundle);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(reader.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public boolean handleUrl(String url) {
        boolean val = false;
        switch (mode) {
            case 1:
                AboutDialogFragment about = (AboutDialogFragment) target;
                try {
                    // The seven characters of mailto: are cut, so MailLauncher receives only what
                    // follows the scheme.
                    if (url.startsWith("mailto:")) {
                        MailLauncher.sendMail(about.requireContext(), url.substring(7));
                    } else if (url.startsWith("file://") || !url.startsWith("http://") && !url.startsWith("https://")) {
                        // Local files, and any scheme other than http or https, reload inside the
                        // About WebView, and false is returned.
                        about.webView.loadUrl(url);
                        return val;
                    } else {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setShowTitle(true);
                        builder.setStartAnimations(about.requireContext(), 2130772013, 2130772015);
                        builder.setExitAnimations(about.requireContext(), android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        CustomTabsIntent customTabsIntent = builder.build();
                        Context context = about.requireContext();
                        Uri uri = Uri.parse(url);
                        Intent intent = customTabsIntent.intent;
                        intent.setData(uri);
                        context.startActivity(intent, customTabsIntent.startAnimationBundle);
                    }
                } catch (Exception e) {
                    Logger.log(about.requireContext(), e.toString());
                    Toast.makeText(about.requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Every other path reports the link as handled, even when opening it failed.
                val = true;
                break;
            default:
                HelpFragment fragment = (HelpFragment) target;
                // These schemes are matched anywhere in the URL, not only at its start.
                if (url.contains("activity://")) {
                    TtsManager.openTtsSettings(fragment.requireActivity());

                } else if (url.contains("bible://")) {
                    try {
                        VerseRef[] verses = new VerseRef[1];

                        String[] components = url.replace("bible://", "").split(":");
                        components[0] = URLDecoder.decode(components[0], StandardCharsets.UTF_8.name());

                        verses[0] = new VerseRef(Integer.parseInt(components[1]), Integer.parseInt(components[2]) - 1, Integer.parseInt(components[3]) - 1, null);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("verses", verses);
                        bundle.putStringArray("versionNames", new String[]{
                                components[0]
                        });
                        VersionPickerDialogFragment dialog = new VersionPickerDialogFragment();
                        dialog.setArguments(bundle);
                        dialog.show(fragment.getChildFragmentManager(), "dialog");
                    } catch (Exception e) {
                        // Too few parts, or a part that is not a number, ends here with a toast.
                        Toast.makeText(fragment.requireContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }

                } else if (!url.startsWith("file://") && (url.startsWith("http://") || url.startsWith("https://"))) {
                    // Web links open in an outside app as a new task.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                } else {
                    fragment.webView.loadUrl(url);
                    return val;
                }
                val = true;
        }
        return val;
    }

    public void handleUri(WebView view, Uri uri) {
        String url = uri.toString();
        DocumentView documentView = (DocumentView) target;
        // DocumentView's own handler goes first, then the listener; only a URL that neither claims
        // is offered to other apps.
        if (documentView.handleUrl(url)) return;
        UrlInterceptor interceptor = documentView.documentViewListener;
        if (interceptor != null && interceptor.shouldInterceptUrl(view, url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            documentView.getContext().startActivity(intent);
        } catch (Exception e) {
            // Starting the activity fails when no app can open the URL, and the error message is
            // shown instead.
            Toast.makeText(documentView.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        switch (mode) {
            // Mode 0 hands the finished page to the DocumentView and skips the default handling.
            case 0:
                ((DocumentView) target).onMainDocumentLoaded(url);
                return;
            default:
                super.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (mode) {
            // The DocumentView records each new URL as soon as its load starts.
            case 0:
                ((DocumentView) target).currentUrl = url;
                super.onPageStarted(view, url, favicon);
                return;
            default:
                super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        switch (mode) {
            // ZoomGestureListener starts each pinch from the scale stored here.
            case 0:
                ((DocumentView) target).currentScale = newScale;
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (mode) {
            case 0:
                handleUri(view, request.getUrl());
                // This overload always reports the link as handled in modes 0 to 2; only other
                // modes return handleUrl's result.
                return true;
            case 1:
                handleUrl(request.getUrl().toString());
                return true;
            case 2:
                showPopup(request.getUrl().toString());
                return true;
        }
        return handleUrl(request.getUrl().toString());
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (mode) {
            case 0:
                handleUri(view, Uri.parse(url));
                return true;
            case 1:
                // Unlike the request overload, mode 1 here returns handleUrl's result, which is
                // false for links reloaded in the About WebView.
                return handleUrl(url);
            case 2:
                showPopup(url);
                return true;
        }
        return handleUrl(url);
    }

    public ViewNavigationClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
