/*
 * Handles taps on a RangePickerView's controls. Mode 0 opens a single-choice dialog of its values,
 * mode 1 steps the position up by one, and any other mode steps it down by one; no bounds are
 * checked here.
 */
package app.listener;

import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Click listener
 */
public final class PickerClickListener implements View.OnClickListener {

    public final com.priretec.view.RangePickerView picker;
    public final int mode;


    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                String[] values = (String[]) picker.values.toArray(new String[0]);
                // Each value is passed through formatString with Locale.US, so formatting does not
                // change with the device language.
                if (picker.formatString != null) {
                    for (int k = 0; k < values.length; k++) {
                        values[k] = String.format(Locale.US, picker.formatString, values[k]);
                    }
                }

                // The chosen index goes back through DialogActionListener mode 0, which sets the
                // picker position and dismisses the dialog.
                AlertDialog dialog = new AlertDialog.Builder(picker.getContext())
                        .setTitle(picker.title)
                        .setSingleChoiceItems(values, picker.currentPosition, new DialogActionListener(0, picker)).show();

                if (dialog.getWindow() != null) {
                    DisplayMetrics metrics = picker.getResources().getDisplayMetrics();
                    int width = (int) (metrics.widthPixels * 0.50);
                    int height = (int) (metrics.heightPixels * 0.50);
                    // The smaller half of the screen becomes the dialog width, and the height
                    // fills the parent. On a 1080 by 2340 screen, 540 and 1170 give 540.
                    height = Math.min(width, height);
                    dialog.getWindow().setLayout(height, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                break;
            case 1:
                picker.setCurrentPosition(picker.getCurrentPosition() + 1);
                break;
            default:
                picker.setCurrentPosition(picker.getCurrentPosition() - 1);
        }
    }

    public PickerClickListener(com.priretec.view.RangePickerView picker, int mode) {
        this.mode = mode;
        this.picker = picker;
    }
}
