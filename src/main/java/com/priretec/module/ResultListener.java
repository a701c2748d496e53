package com.priretec.module;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

/**
 * Both types act the same. Each refreshes the list and passes TRUE to progress, which
 * ModuleDialogFragment checks for a non-null value on dismiss before sending its result.
 */
public final class
ResultListener
	implements FragmentResultListener {
	
	// Which code path this listener serves (0 or 1).
	public final int kind;
	
	// The module list to refresh once a result arrives.
	public final DictionaryListFragment fragment;
	
	
	// =========================================================================
	// CONSTRUCTOR
	// =========================================================================
	
	public
	ResultListener(
		final DictionaryListFragment context,
		final int type) {
		this.kind = type;
		this.fragment = context;
	}
	
	
	// =========================================================================
	// onFragmentResult
	// =========================================================================
	
	@Override
	public final
	void
	onFragmentResult(
		final String requestKey,
		final Bundle result) {
		switch(kind) {
			case 0: {
				fragment.refreshList();
				// Marks that the installed modules changed, so closing the dialog reports a
				// result.
				fragment.viewModel.modulesChanged.setValue(Boolean.TRUE);
				break;
			}
			default: {
				fragment.refreshList();
				fragment.viewModel.modulesChanged.setValue(Boolean.TRUE);
				break;
			}
		}   // end switch
	} // end onFragmentResult
	
	
}   // end class ResultListener
