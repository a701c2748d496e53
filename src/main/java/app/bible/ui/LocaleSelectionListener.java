/*
 * Stores the locale picked in a spinner on the import task's fragment. Spinner positions must
 * match the order and length of the locales array, since the position indexes it directly.
 */
package app.bible.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

public final class LocaleSelectionListener
        implements AdapterView.OnItemSelectedListener {
    public final BibleImportTask owner;
    public final Locale[] locales;

    public LocaleSelectionListener(BibleImportTask owner, Locale[] locales) {
        this.owner = owner;
        this.locales = locales;
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int index, long id) {
        owner.fragment.selectedLocale = locales[index];
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
