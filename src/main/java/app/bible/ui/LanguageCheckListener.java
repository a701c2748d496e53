/*
 * Reacts to two language toggles in BookIntroDialogFragment. Mode 0 sets language 1 and any other
 * mode sets language 2, then the current book is reloaded. Only a change to checked acts, so the
 * paired toggle turning off triggers no second reload.
 */
package app.bible.ui;

import android.widget.CompoundButton;

public final class LanguageCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final BookIntroDialogFragment fragment;

    public LanguageCheckListener(BookIntroDialogFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (mode) {
            case 0:
                if (isChecked) {
                    fragment.language = 1;
                    fragment.loadBook(fragment.bookId);
                }
                break;
            default:
                if (isChecked) {
                    fragment.language = 2;
                    fragment.loadBook(fragment.bookId);
                }
                break;
        }
    }
}
