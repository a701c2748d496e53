package com.priretec.module;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import app.reader.SortComparator;

import java.util.Collections;
import com.priretec.bible.R;

/**
 * Plays two roles for one dialog. As an Observer it swaps the child fragment when the selected
 * module changes, and as a menu listener it sorts the shared module list. It holds no state of its
 * own beyond the dialog.
 */
public final class
SortMenuListener
	implements Observer, Toolbar.OnMenuItemClickListener {
	
	/**
	 * The dialog whose list and content this listener controls.
	 */
	public final ModuleDialogFragment fragment;
	
	public SortMenuListener(final ModuleDialogFragment f) {
		fragment = f;
	}   // end SortMenuListener
	
	
	/** Shows the module list when no module is selected, else the document view.
	 * @param object - the selected module, or null
	 */
	@Override
	public
	void
	onChanged(Object object) {
		ModuleDatabase data = (ModuleDatabase)object;
		final FragmentManager fm = fragment.getChildFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		// A null module means nothing is selected, so the list is shown.
		final Fragment fu = data == null ? fragment.listFragment : fragment.documentFragment;
		// replace removes whatever is in the container first, so the list and the document never
		// sit there together.
		ft.replace(R.id.fragment_container, fu, null);
		ft.commit();
	}   // end onChanged
	
	
	/** Sorts the module list; a second click on the same item restores mode 1.
	 * @param object - the sort menu item that was clicked on.
	 */
	@Override
	public
	boolean
	onMenuItemClick(MenuItem object) {
		
		// Each sort item owns one mode (3, 2 or 4). Clicking it while its mode is active sorts
		// with the paired comparator and falls back to mode 1. The singleton list is sorted in
		// place, so refreshList only redraws it.
		if(object.getItemId() == R.id.sort_date) {
			DictionaryListFragment dictionaries = fragment.listFragment;
			if(dictionaries.selectedMode == 3) {
				Collections.sort(ModuleManager.INSTANCE.modules,
					new SortComparator(3));
				dictionaries.selectedMode = 1;
			}
			else {
				Collections.sort(ModuleManager.INSTANCE.modules,
					new SortComparator(4));
				dictionaries.selectedMode = 3;
			}
			dictionaries.refreshList();
		}
		
		else if(object.getItemId() == R.id.sort_name) {
			DictionaryListFragment dictionaries = fragment.listFragment;
			if(dictionaries.selectedMode == 2) {
				Collections.sort(ModuleManager.INSTANCE.modules,
					new SortComparator(1));
				dictionaries.selectedMode = 1;
			}
			else {
				Collections.sort(ModuleManager.INSTANCE.modules,
					new SortComparator(2));
				dictionaries.selectedMode = 2;
			}
			dictionaries.refreshList();
		}
		
		else if(object.getItemId() == R.id.sort_size) {
			DictionaryListFragment dictionaries = fragment.listFragment;
			if(dictionaries.selectedMode == 4) {
				Collections.sort(ModuleManager.INSTANCE.modules,
					new SortComparator(5));
				dictionaries.selectedMode = 1;
			}
			else {
				Collections.sort(ModuleManager.INSTANCE.modules,
					new SortComparator(6));
				dictionaries.selectedMode = 4;
			}
			dictionaries.refreshList();
		}
		
		return true;
	}   // end onMenuItemClick
	
	
}   // end class SortMenuListener
