package app.bible.ui;

import android.widget.CompoundButton;

/**
 * Mode 0 selects language 1; any other mode selects language 2. Only a button becoming checked
 * reloads, always for the current bookId, so unchecking never triggers a load.
 */
public final class LanguageCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final BibleReaderFragment2 fragment;

    public LanguageCheckListener(BibleReaderFragment2 fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (mode) {
            case 0:
                BibleReaderFragment2 fragment = this.fragment;
                if (z) {
                    fragment.language = 1;
                    fragment.loadBook(fragment.bookId);
                }
                break;
            default:
                BibleReaderFragment2 fragment2 = this.fragment;
                if (z) {
                    fragment2.language = 2;
                    fragment2.loadBook(fragment2.bookId);
                }
                break;
        }
    }
}
