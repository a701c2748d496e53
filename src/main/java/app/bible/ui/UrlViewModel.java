/*
 * Holds the document URL as LiveData that outlives configuration changes.
 */
package app.bible.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class UrlViewModel extends ViewModel {
    public final MutableLiveData urlData = new MutableLiveData();
}
