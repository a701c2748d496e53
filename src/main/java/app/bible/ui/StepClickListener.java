/*
 * Moves a NumberPickerDialog's picker by the dialog's step, clamped to the dialog's bounds. Kind 0
 * moves it up and any other kind moves it down.
 */
package app.bible.ui;

import android.view.View;
import android.widget.NumberPicker;

public final class StepClickListener implements View.OnClickListener {
    public final int kind;
    public final NumberPickerDialog dialog;
    public final NumberPicker picker;

    public StepClickListener(NumberPickerDialog dialog, NumberPicker picker, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // With max 99 and step 5, a value of 97 goes to min(99, 102) = 99. Going down from
                // 3 gives max(0, -2) = 0.
                picker.setValue(Math.min(dialog.maxValue, picker.getValue() + dialog.stepValue));
                break;
            default:
                picker.setValue(Math.max(dialog.minValue, picker.getValue() - dialog.stepValue));
        }
    }
}
