/*
 * Searches the loaded modules from a toolbar SearchView and shows results as HTML in a
 * DocumentView. onCreate loads modules through ModuleManager before the view exists. Suggestions
 * come from SearchSuggestionAdapter, and both query and suggestion events go to
 * SearchQueryListener. runSearch starts the background work, and link taps in the document go to
 * DocumentLinkListener with the child fragment manager.
 */
package com.priretec.module;

import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchView.SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ime.DispatchingCallback;
import app.link.DocumentLinkListener;
import app.reader.DispatchRunnable;
import app.reader.ReaderHelper;

import com.priretec.bible.R;
import com.priretec.view.DocumentView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BibleModuleSearchFragment extends Fragment {
    
    public Toolbar toolbar;
    public SearchView searchView;
    public DocumentView documentView;
    public ProgressBar progressBar;
    /**
     * Starts empty; runSearch reads it to decide between clearing the page and searching.
     */
    public String query = "";
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModuleManager.INSTANCE.loadModules(requireContext());
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_module_search, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(new DispatchingCallback(1,this));
        
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        SearchAutoComplete edit = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // The inner text field can be missing, hence the null check; a threshold of 1 asks for
        // suggestions after one character.
        if (edit != null) edit.setThreshold(1);
        
        // The suggestion cursor adapter is given only the _ID column.
        searchView.setSuggestionsAdapter(new SearchSuggestionAdapter(this, requireContext(), new String[]{BaseColumns._ID}));
        searchView.setOnSuggestionListener(new SearchQueryListener(this));
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        
        progressBar = view.findViewById(R.id.progress_bar);
        
        documentView = view.findViewById(R.id.document_view);
        documentView.setDocumentViewListener(new DocumentLinkListener(16,getChildFragmentManager()));
        documentView.loadPage("document_sub_view.html");
        return view;
    }
    /**
     * A visible progress bar doubles as a busy flag, so a call during a running search does
     * nothing. An empty query clears the page; otherwise the bar is shown and a DispatchRunnable
     * wrapping a ReaderHelper is submitted to a new single-thread executor.
     */
    public static void runSearch(BibleModuleSearchFragment fragment) {
        ProgressBar progressBar = fragment.progressBar;
    
        if (progressBar.getVisibility() != View.VISIBLE) {
        
            if (fragment.query.isEmpty()) {
                fragment.documentView.setContentsHtml("");
            } else {
                progressBar.setVisibility(View.VISIBLE);
            
                ReaderHelper helper = new ReaderHelper(fragment);
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.submit(new DispatchRunnable(helper));
            }
        }
    }
}
