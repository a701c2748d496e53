/*
 * Dialog for choosing an integer with a NumberPicker flanked by minus and plus buttons that move
 * it by a fixed step. The minimum, maximum, start and step default to 0, 99, 0 and 5, and the
 * "min", "max", "initial" and "step" arguments can override them. The step buttons read the
 * dialog's fields when clicked, and OK is handled by a MultiClickListener that holds the picker.
 */
package app.bible.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.priretec.module.MultiClickListener;

import androidx.appcompat.app.AlertDialog;

public class NumberPickerDialog
        extends DialogFragment {
    public int minValue = 0;
    public int maxValue = 99;
    public int initialValue = 0;
    public int stepValue = 5;
    public NumberPicker.OnValueChangeListener valueListener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        NumberPicker picker = new NumberPicker(getActivity());
        Button plusButton = new Button(getActivity());
        Button minusButton = new Button(getActivity());
        plusButton.setTextSize(32.0f);
        minusButton.setTextSize(32.0f);
        plusButton.setText("+");
        minusButton.setText("-");
        // All three children get equal weight with matching widths, so each takes a third of the
        // row.
        LinearLayout.LayoutParams parameteres = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        layout.addView(minusButton, parameteres);
        layout.addView(picker,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        layout.addView(plusButton,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        plusButton.setOnClickListener(
                new StepClickListener(this, picker, 0));
        minusButton.setOnClickListener(
                new StepClickListener(this, picker, 1));
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(layout);
        MultiClickListener dismissListener = new MultiClickListener(5, this, picker);
        builder.setPositiveButton(android.R.string.ok, dismissListener);
        builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(1));
        Bundle args = getArguments();
        // Arguments are read after the listeners are built but before the picker is configured.
        // Because the step buttons read the fields at click time, both the picker range and the
        // buttons use the overridden values.
        if (args != null) {
            minValue = args.getInt("min", minValue);
            maxValue = args.getInt("max", maxValue);
            initialValue = args.getInt("initial", initialValue);
            stepValue = args.getInt("step", stepValue);
        }
        // The range is set before the value so the initial value is applied against the final
        // bounds.
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(initialValue);
        return builder.create();
    }
}
