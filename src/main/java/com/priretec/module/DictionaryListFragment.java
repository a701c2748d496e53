/*
 * Shows the installed modules in a list, with an empty-state message when there are none.
 * onViewCreated loads the modules from ModuleManager, builds an adapter over its list and wires
 * the back button. refreshList and onPause write that list back through saveModules. Changes made
 * to ModuleManager's list are therefore saved when the list is refreshed or the fragment pauses.
 */
package com.priretec.module;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.reader2.BaseFragment;
import com.priretec.bible.R;

import java.util.ArrayList;

public class DictionaryListFragment extends BaseFragment {
    public TextView emptyView;
    public ListView listView;
    public AddonInstallViewModel viewModel;
    public int selectedMode = 1;

    /**
     * Saves first, then redraws. The instanceof check skips the redraw if the list holds another
     * adapter type or none.
     */
    public final void refreshList() {
        ModuleManager.INSTANCE.saveModules(requireContext());
        ListAdapter adapter = this.listView.getAdapter();
        if (adapter instanceof DictionaryListAdapter) {
            ((DictionaryListAdapter) adapter).notifyDataSetChanged();
        }
        updateEmptyView();
    }

    public final void updateEmptyView() {
        // Reads ModuleManager's list directly, so the message matches the same items the adapter
        // draws.
        if (ModuleManager.INSTANCE.modules.isEmpty()) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText(R.string.app_not_found_dict);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        ModuleManager.INSTANCE.saveModules(requireContext());
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The ViewModel is scoped to the parent fragment, so the parent and any other child asking
        // the same way share it and its modulesChanged value.
        AddonInstallViewModel addonInstallViewModel = (AddonInstallViewModel) new ViewModelProvider(requireParentFragment()).get(AddonInstallViewModel.class);
        this.viewModel = addonInstallViewModel;
        View findViewById = view.findViewById(R.id.download_layout);
        findViewById.setVisibility(View.GONE);
        // Loading happens before the modules list is read below, so the adapter is built over the
        // loaded list.
        ModuleManager.INSTANCE.loadModules(requireContext());
        this.listView = (ListView) view.findViewById(R.id.list_2);
        this.emptyView = (TextView) view.findViewById(R.id.empty_info);
        ArrayList arrayList = ModuleManager.INSTANCE.modules;
        ListView listView = this.listView;
        DictionaryListAdapter dictionaryListAdapter = new DictionaryListAdapter(this, requireContext(), arrayList);
        listView.setAdapter(dictionaryListAdapter);
        updateEmptyView();
        ActionClickListener actionClickListener = new ActionClickListener(1, this);
        View findViewById2 = view.findViewById(R.id.back_btn);
        findViewById2.setOnClickListener(actionClickListener);
        // The superclass call comes last, after every view is found and wired.
        super.onViewCreated(view, bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_addon_list, container, false);
    }
}
