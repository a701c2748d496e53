/*
 * Hosts a single DocumentView in a fragment and exposes its WebView. Each onCreateView builds a
 * fresh view, destroying any previous one first, and onDestroyView destroys it again, so the view
 * is held only between those two calls.
 */
package app.reader2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.priretec.view.DocumentView;

public class DocumentFragment extends Fragment {
    public DocumentView documentView;

    public final WebView getWebView() {
        if (this.documentView != null) {
            // Returns null whenever no view is held, so callers must check.
            return this.documentView.getWebView();
        }
        return null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Destroys any view still held before replacing it.
        if (this.documentView != null) {
            this.documentView.destroy();
        }
        this.documentView = new DocumentView(getActivity(), null);
        return this.documentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Destroyed and dropped. getWebView returns null from here until the next
        // onCreateView.
        this.documentView.destroy();
        this.documentView = null;
    }
}
