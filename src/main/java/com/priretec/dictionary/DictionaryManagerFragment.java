/*
 * Shows a dictionary list as a child fragment under its own toolbar and passes toolbar menu clicks
 * down to the child fragments. onViewCreated binds the toolbar, registers an attach listener on
 * the child fragment manager and then shows the list. onDestroyView removes that listener again.
 * showContentFragment needs the toolbar already bound, because it sets the toolbar's title and
 * subtitle after the commit.
 */
package com.priretec.dictionary;

import app.dictionary.DictionaryListFragment;
import app.ime.DispatchingCallback;
import app.bible.ui.FragmentAttachListener;
import app.reader2.BaseFragment;
import app.common.HtmlHelper;
import com.priretec.bible.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.priretec.module.ActionClickListener;

public class DictionaryManagerFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Created once per manager and final, so every showContentFragment call places this same list
     * instance.
     */
    public final DictionaryListFragment contentFragment = new DictionaryListFragment();
    public Toolbar toolbar;
    public FragmentAttachListener attachListener;

    public final void showContentFragment() {
        FragmentManager fm = getChildFragmentManager();
        Fragment fragment = contentFragment;
        // Commits at once without a back stack entry, so calling this again replaces the list
        // rather than stacking a second copy.
        fm.beginTransaction().replace(R.id.fragment_container, fragment, null).commitNow();
        toolbar.setTitle(R.string.title_dictionary);
        toolbar.setSubtitle(R.string.subtitle_manage_dictionary);
    }

    public String searchText = "";

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // When canHandleClick says no, the click is reported as handled, so it goes no further and
        // no child sees it.
        if (!HtmlHelper.canHandleClick()) return true;
        FragmentManager fm = getChildFragmentManager();
        // Children are asked in the manager's order, and the first one that claims the item ends
        // the search. The method returns false only when none claims it.
        for (Fragment fragment : fm.getFragments()) {
            if (fragment.onOptionsItemSelected(item)) return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dictionary_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(new DispatchingCallback(25, this));
        toolbar.setNavigationOnClickListener(new ActionClickListener(13, this));

        FragmentManager fm = getChildFragmentManager();
        // Kept in a field so that onDestroyView can remove this exact instance.
        attachListener = new FragmentAttachListener(this, 1);
        fm.addFragmentOnAttachListener(attachListener);

        // Runs after the toolbar lookup above, since showContentFragment writes the toolbar's
        // title and subtitle.
        showContentFragment();
    }

    @Override
    public void onDestroyView() {
        // The child manager outlives the view, so the listener added with the view goes with it.
        getChildFragmentManager().removeFragmentOnAttachListener(attachListener);
        super.onDestroyView();
    }

}
