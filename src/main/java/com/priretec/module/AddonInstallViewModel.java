/*
 * Holds two observable values, modulesChanged and selectedModule, for screens sharing this
 * ViewModel.
 */
package com.priretec.module;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class AddonInstallViewModel extends ViewModel {
	public final MutableLiveData modulesChanged = new MutableLiveData();
	public final MutableLiveData selectedModule = new MutableLiveData();
}
