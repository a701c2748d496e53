package com.priretec.module;

import androidx.lifecycle.C_2;
import androidx.lifecycle.ViewModel;

public final class AddonInstallViewModel extends ViewModel {
	/**
	 * Held in a ViewModel, so both values survive configuration changes of the owning screen.
	 */
	public final C_2 progressLiveData = new C_2(0);
	public final C_2 messageLiveData = new C_2();
}
