/*
 * Hosts a document view as a web browser fragment. Its constructor builds an HtmlFilter kept for
 * the fragment's lifetime. Once the view exists, it registers a link listener using the child
 * fragment manager, loads a blank page, exposes a JsBridge bound to this fragment to page scripts,
 * installs a chrome client, and enables pinch zoom at scale 100. The attaching context is kept as
 * host while attached and released on detach.
 */
package com.priretec.browser;

import app.link.DocumentLinkListener;

import pool.ObjectPool;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import filter.HtmlFilter;

import web.DocumentChromeClient;
import web.JsBridge;

import app.bible.ui.BrowserFragment;

import app.reader2.DocumentFragment;

public class WebBrowser extends DocumentFragment {
    public static final int DEFAULT_MODE = 0;
    public BrowserFragment host;
    /**
     * Created with the no-argument Handler constructor, which binds to the looper of the thread
     * creating this fragment.
     */
    public final Handler handler = new Handler();
    public final HtmlFilter htmlFilter;

    public WebBrowser() {
        HtmlFilter filter = new HtmlFilter();
        new ObjectPool(7);
        new HashMap<>();
        ArrayList<String> paragraphTags = new ArrayList<>();
        ArrayList<String> itemTags = new ArrayList<>();
        ArrayList<String> containerTags = new ArrayList<>();
        paragraphTags.add("p");
        paragraphTags.add("dt");
        paragraphTags.add("dd");
        paragraphTags.add("blockquote");
        Collections.sort(paragraphTags);
        itemTags.add("li");
        itemTags.add("td");
        itemTags.add("dt");
        itemTags.add("dd");
        itemTags.add("p");
        Collections.sort(itemTags);
        containerTags.add("table");
        containerTags.add("ol");
        Collections.sort(containerTags);
        new ArrayList<>();
        this.htmlFilter = filter;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.documentView.setDocumentViewListener(new DocumentLinkListener(22, getChildFragmentManager()));
        // A blank page is loaded first so the web view starts with an empty document before any
        // content is shown.
        this.getWebView().loadUrl("about:blank");
        this.getWebView().addJavascriptInterface(new JsBridge(this), "jfljlifjal");
        this.getWebView().setWebChromeClient(new DocumentChromeClient(this, 0));
        this.documentView.setPinchToZoom(1,true);
        // Sets the document scale to 100 once pinch zoom has been enabled.
        this.documentView.setScale(100);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            // When the context is not a BrowserFragment, the cast throws, the exception is caught,
            // and host keeps its previous value (null before any attach and after onDetach).
            this.host = (BrowserFragment) (Object) context;
        } catch (ClassCastException e) {
            return;
        }
    }

    @Override
    public final void onDetach() {
        // host is cleared before the superclass detach runs, so no reference to the departing
        // context outlives the attachment.
        this.host = null;
        super.onDetach();
    }
}
