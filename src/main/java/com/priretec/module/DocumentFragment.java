/*
 * Shows the selected module's document inside the module dialog. onCreateView only inflates the
 * layout, and onViewCreated wires everything. It shares the parent fragment's
 * AddonInstallViewModel and observes the selected module through a DispatchingCallback. It also
 * sets the spinner's selection listener and the document view's listener, then posts work to run
 * once the view is attached.
 */
package com.priretec.module;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import app.ime.DispatchingCallback;
import app.task.PostedRunnable;
import com.priretec.bible.R;
import com.priretec.view.DocumentView;

public
class DocumentFragment
	extends Fragment {
	
	public
	AddonInstallViewModel
		viewModel;
	
	public
	DocumentView
		documentView;
	
	public
	Spinner
		spinner;
	
	
	// =========================================================================
	// LIFECYCLE METHODS
	// =========================================================================
	
	@Override
	public final
	View
	onCreateView(
		LayoutInflater pInflater,
		ViewGroup pContainer,
		Bundle pSavedInstanceState)
	{
		View root;
		root = pInflater.inflate(R.layout.fragment_module_document, pContainer, false);
		return root;
	}   // end onCreateView
	
	
	/**
	 * Get viewModel and connect to view.
	 * @param root - the View created by onCreateView
	 * @param savedInstanceState - contains data from any previous state being restored.
	 */
	@Override
	public final
	void
	onViewCreated(
		View root,
		Bundle savedInstanceState)
	{
		// requireParentFragment throws when there is no parent. Keying the provider on the parent
		// lets this fragment and ModuleDialogFragment share one view model instance.
		viewModel = (AddonInstallViewModel)
			new ViewModelProvider(requireParentFragment())
				.get(AddonInstallViewModel.class);
		
		// Observing with the view's lifecycle owner drops the observer when the view is destroyed.
		final LifecycleOwner lo = getViewLifecycleOwner();
		DispatchingCallback listener = new DispatchingCallback(2, this);
		viewModel.selectedModule.observe(lo, listener);
		spinner = root.findViewById(R.id.book_spinner);
		spinner.setOnItemSelectedListener(new SelectionListener(this, 0));
		
		documentView = root.findViewById(R.id.document_view);
		documentView.setBackgroundColor(Color.WHITE);
		documentView.setDocumentViewListener(new ReaderViewHelper(this, getChildFragmentManager(), 0));
		// Posting defers the runnable until the document view has been attached.
		documentView.post(new PostedRunnable(7, this));
		
	}   // end onViewCreated
	
}
