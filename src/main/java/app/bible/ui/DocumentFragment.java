/*
 * Dialog that shows a document in a DocumentView under a toolbar whose title comes from the
 * "title" argument. The address lives in UrlViewModel: onCreate observes its LiveData with a
 * DispatchingCallback, and onViewCreated pushes the "param1" argument into it for that observer.
 * Back navigation walks the web history before the dialog may close, and the dialog size depends
 * on the screen orientation.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.priretec.module.ActionClickListener;
import com.priretec.view.DocumentView;

import app.ime.DispatchingCallback;
import app.link.DocumentLinkListener;
import web.DocumentChromeClient;

public class DocumentFragment
        extends BaseDialogFragment {
    public Toolbar toolbar;
    public DocumentView documentView;
    public UrlViewModel viewModel;

    /**
     * Returns pixel counts taken from the display: a third of the height in landscape, half of it
     * in portrait. A 1080 by 2400 portrait screen gives 1200; turned to 2400 by 1080, it gives
     * 360.
     */
    @Override // BaseDialogFragment
    public final float getHeightRatio() {
        DisplayMetrics displayMetrics =
                getResources().getDisplayMetrics();
        if (displayMetrics.widthPixels >= displayMetrics.heightPixels) {
            return (float) displayMetrics.heightPixels / 3.0f;
        }
        return displayMetrics.heightPixels / 2.0f;
    }

    /**
     * Portrait gives the full width in pixels, landscape half of it. That is 1080 for a 1080 by
     * 2400 screen and 1200 for 2400 by 1080.
     */
    @Override // BaseDialogFragment
    public final float getWidthRatio() {
        DisplayMetrics displayMetrics =
                getResources().getDisplayMetrics();
        return displayMetrics.widthPixels < displayMetrics.heightPixels ?
                (float) displayMetrics.widthPixels : displayMetrics.widthPixels / 2.0f;
    }

    @Override // BaseDialogFragment
    public final boolean isDismissBlocked() {
        WebView webView = documentView.webView;
        if (webView == null || !webView.canGoBack()) {
            return false;
        } else {
            DocumentView docView = documentView;
            WebView webview1 = docView.webView;
            if (webview1 != null && webview1.canGoBack()) {
                docView.webView.stopLoading();
                docView.webView.goBack();
            }
            return true;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewModel = new ViewModelProvider(this).get(UrlViewModel.class);
        DispatchingCallback observer = new DispatchingCallback(20, this);
        androidx.lifecycle.MutableLiveData c2 = viewModel.urlData;
        // Observed with the fragment's own lifecycle, so the observer stays attached for the
        // fragment's lifetime, not just the view's.
        c2.observe(this, observer);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        return inflater.inflate(R.layout.item_browser, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(
                new ActionClickListener(8, this));
        documentView = view.findViewById(R.id.document_view);
        documentView.setWebChromeClient(
                new DocumentChromeClient(this, 1));
        documentView.setDocumentViewListener(new DocumentLinkListener(23, getChildFragmentManager()));
        if (getArguments() != null) {
            // A value set before the fragment is started is delivered to the observer once it
            // starts.
            viewModel.urlData.setValue(getArguments().getString("param1"));
            toolbar.setTitle(getArguments().getString("title"));
        }
        super.onViewCreated(view, bundle);
    }
}
