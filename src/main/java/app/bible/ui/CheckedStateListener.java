/*
 * Records each toggle of a multi-choice dialog into a shared boolean array at the clicked index,
 * so the array tracks the checkboxes. Both position values do the same thing.
 */
package app.bible.ui;

import android.content.DialogInterface;

public final class CheckedStateListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int position;
    public final boolean[] checkedStates;

    public CheckedStateListener(boolean[] checkedStates, int position) {
        this.position = position;
        this.checkedStates = checkedStates;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        switch (this.position) {
            case 0:
                // which must be a valid index into checkedStates, or this throws.
                this.checkedStates[which] = isChecked;
                return;
            default:
                this.checkedStates[which] = isChecked;
                return;
        }
    }
}
