package com.priretec.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.bible.ui.BaseDialogFragment;
import com.priretec.bible.R;

public class
ModuleDialogFragment
	extends BaseDialogFragment {
	
	public
	AddonInstallViewModel
		viewModel;
	
	public
	DictionaryListFragment
		listFragment;
	
	public
	DocumentFragment
		documentFragment;
	
	
	/** Dialog height ratio.
	 * @return the share of the screen height.
	 */
	@Override
	public final
	float
	getHeightRatio() {
		return 0.98f;
	}

	/** Dialog width ratio.
	 * @return the share of the screen width.
	 */
	@Override
	public final
	float
	getWidthRatio() {
		return 0.98f;
	}

	/**
	 * While the document view is shown, going back returns to the module list
	 * instead of dismissing the dialog.
	 */
	@Override
	public final
	boolean
	isDismissBlocked() {
		// With the list showing, back dismisses as usual. Otherwise null is passed to the selected
		// module, and the observer of that data shows the list when the value is null.
		if(!documentFragment.isAdded())
			return false;
		viewModel.selectedModule.setValue(null);
		return true;
	} // end isDismissBlocked
	
	
	@Override
	public final
	int
	getThemeResId() {
		return R.style.ModuleDialogTheme;
	}
	
	
	/** Creates the dialog view and adds the module list to it.
	 * @param inflater -  the LayoutInflater
	 * @param container -  view container
	 * @param savedInstanceState -  saved state, if any
	 * @return the dialog's root view
	 */
	@Override
	public final
	View
	onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.dialog_module_manager, container, false);
		
		// A child restored with the dialog is kept, and only the missing one is created. Only the
		// list is added here, to an empty container, and SortMenuListener.onChanged attaches the
		// document fragment later.
		final Fragment shown = getChildFragmentManager().findFragmentById(R.id.fragment_container);
		listFragment = shown instanceof DictionaryListFragment ? (DictionaryListFragment)shown : new DictionaryListFragment();
		documentFragment = shown instanceof DocumentFragment ? (DocumentFragment)shown : new DocumentFragment();
		
		// Scoped to this dialog. DocumentFragment reaches the same instance through its parent
		// fragment.
		viewModel = (AddonInstallViewModel)new ViewModelProvider(this).get(AddonInstallViewModel.class);
		final LifecycleOwner owner = getViewLifecycleOwner();
		final SortMenuListener observer = new SortMenuListener(this);
		// Bound to the view lifecycle, so the observer is dropped with the view and a recreated
		// view registers a fresh one.
		viewModel.selectedModule.observe(owner, observer);
		
		// Add the module list to the fragment container
		final FragmentManager childFM = getChildFragmentManager();
		final FragmentTransaction ft = childFM.beginTransaction();
		if(shown == null)
			ft.add(R.id.fragment_container, listFragment, null);
		ft.commit();
		
		return root;
	}   // end onCreateView
	
	/** Called when the dialog is closed; reports a result once modulesChanged was set.
	 */
	@Override
	public final
	void onDismiss(DialogInterface dialog) {
		final AddonInstallViewModel vm = viewModel;
		if((vm != null)) {
			final MutableLiveData modulesChanged = vm.modulesChanged;
			// A result is sent only when modulesChanged holds a value. ResultListener and
			// CheckedChangeListener pass TRUE, and any non-null value, FALSE included, would
			// count.
			if((modulesChanged != null) && ((Boolean)modulesChanged.getValue() != null)) {
				final Bundle args = new Bundle();
				sendResult(Activity.RESULT_OK, args);
			}
		}
		// Called last so the result goes out before the base class handles the dismiss.
		super.onDismiss(dialog);
	}   // end onDismiss
	
	/** Sets up the toolbar navigation, overflow icon and sort menu.
	 * @param view - the view returned by onCreateView.
	 * @param data - saved state, if any.
	 */
	@Override
	public final
	void
	onViewCreated(
		View view,
		Bundle data)
	{
		final Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new ActionClickListener(0,this));
		toolbar.setNavigationIcon(R.drawable.arrow_back);
		// The tint is applied only when an icon is present.
		if(toolbar.getNavigationIcon() != null) {
			int color = getResources().getColor(R.color.dialog_title_text);
			PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
			toolbar.getNavigationIcon().setColorFilter(color, mode);
		}
		Resources res = getResources();
		Drawable dw = ResourcesCompat.getDrawable(res, R.drawable.ic_more_vert, null);
		toolbar.setOverflowIcon(dw);
		
		// Set menu click handling
		Toolbar.OnMenuItemClickListener listener = new SortMenuListener(this);
		toolbar.setOnMenuItemClickListener(listener);
		
		// Call the super class onViewCreated
		super.onViewCreated(view, data);
	}   // end onViewCreated
	
	
	
}   // end class ModuleDialogFragment
