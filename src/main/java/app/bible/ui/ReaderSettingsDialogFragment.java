/*
 * Settings dialog for a Bible reader. It copies the reader's current values into radio buttons,
 * checkboxes, a font family spinner, a font size picker and spacing seek bars, and attaches
 * listeners for changes. readerHost must be set before the view is created, and it is cast to both
 * BibleReaderFragment and BaseFragment. If it is null, onViewCreated returns early and onStop does
 * nothing. The font radio choice and the animation checkbox are applied to all three reader views
 * in onStop. The dialog uses a full-screen theme, but its width is capped at 360dp and recomputed
 * on orientation changes.
 */
package app.bible.ui;

import com.priretec.bible.R;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import app.ime.DispatchingCallback;
import app.reader2.BaseFragment;
import app.util.Logger;
import com.priretec.fragment.BibleReaderFragment;
import com.priretec.module.CheckedChangeListener;
import com.priretec.module.SelectionListener;
import com.priretec.view.RangePickerView;

import java.util.ArrayList;
import android.view.Gravity;

public class ReaderSettingsDialogFragment extends DialogFragment {
    /**
     * Must be a BibleReaderFragment that is also a BaseFragment, since the code casts it to both.
     */
    public ReaderHost readerHost;
    /**
     * Set in onViewCreated and read in onStop. It is set whenever a non-null readerHost reached
     * onViewCreated.
     */
    public CheckBox checkBox;

    // Limits the dialog width to 360dp, centered.
    public final void applyDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Unit 1 is dp. For example, 360dp at density 2.0 is 720px; on a 600px-wide screen the
            // width becomes 600.
            float dialogWidth = Math.min(TypedValue.applyDimension(1, 360.0f, metrics), metrics.widthPixels);
            attributes.gravity = Gravity.CENTER;
            attributes.width = (int)dialogWidth;
            dialog.getWindow().setAttributes(attributes);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // 2 is ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT; any other value leaves the
        // width unchanged.
        if (configuration.orientation == 2 || configuration.orientation == 1) {
            applyDialogWidth();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog settingsDialog = new Dialog(requireActivity(), R.style.Primary_DialogTheme_FullScreen);
        settingsDialog.setCanceledOnTouchOutside(true);
        return settingsDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reader_settings_dialog, container, false);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (getView() != null && readerHost != null) {
            // font_sans maps to 0. Any other checked id, including -1 when nothing is checked,
            // maps to 1.
            int fontIndex = ((RadioGroup)getView().findViewById(R.id.font_selection)).getCheckedRadioButtonId() == R.id.font_sans ? 0 : 1;
            ReaderHost reader = readerHost;
            boolean animate = checkBox.isChecked();
            BibleReaderFragment fragment = (BibleReaderFragment)reader;
            // The same values go to the main, secondary and commentary views so all three behave
            // alike.
            fragment.documentView.setPinchToZoom(fontIndex, animate);
            fragment.secondaryView.setPinchToZoom(fontIndex, animate);
            fragment.commentaryView.setPinchToZoom(fontIndex, animate);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (readerHost == null) {
            return;
        }

        // The checked state comes only from the document view's type. Type 0 checks the first
        // child, type 1 the second, and any other value checks neither.
        ViewGroup fontSelection = (RadioGroup)view.findViewById(R.id.font_selection);
        ((RadioButton)fontSelection.getChildAt(0)).setChecked(((BibleReaderFragment)readerHost).documentView.getPinchToZoomType() == 0);
        ((RadioButton)fontSelection.getChildAt(1)).setChecked(((BibleReaderFragment)readerHost).documentView.getPinchToZoomType() == 1);
        checkBox = (CheckBox)view.findViewById(R.id.enable_animation);
        checkBox.setText(checkBox.getText());
        checkBox.setOnCheckedChangeListener(new com.google.android.material.chip.CheckBoxListener(1, fontSelection));
        checkBox.setChecked(((BibleReaderFragment)readerHost).documentView.pinchToZoomEnabled);
        CompoundButton checkBox1 = (CheckBox)view.findViewById(R.id.enable_squeeze);
        checkBox1.setChecked(((BaseFragment)readerHost).pending);
        checkBox1.setOnCheckedChangeListener(new com.google.android.material.chip.CheckBoxListener(2, this));

        Spinner spinner = (Spinner)view.findViewById(R.id.font_family);
        ArrayList<String> fontFamily = new ArrayList<>();
        fontFamily.add("sans");
        fontFamily.add("serif");
        fontFamily.add("monospace");

        ArrayAdapter<String> adapter =
            new ArrayAdapter<>(this.requireContext(), android.R.layout.simple_spinner_item, fontFamily);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // indexOf compares with equals, so a stored family outside the three names, or null, gives
        // -1. In that case a warning is logged and sans is selected.
        int fontIndex = fontFamily.indexOf(((BibleReaderFragment)readerHost).readerSettings.fontFamily);
        if (fontIndex < 0) {
            Logger.warn(this, "the index of font is invalid.");
            fontIndex = 0;
        }

        spinner.setSelection(fontIndex);
        spinner.setOnItemSelectedListener(new SelectionListener(this, 1));

        RangePickerView fontSizePicker = (RangePickerView)view.findViewById(R.id.font_size);
        fontSizePicker.values = new ArrayList();

        // The picker holds "8" to "50", 43 entries, so position is size minus 8. For example, size
        // 14 is position 6.
        for(int value = 8; value <= 50; ++value) {
            fontSizePicker.values.add(Integer.valueOf(value).toString());
        }
        fontSizePicker.setTitle(this.requireContext().getString(R.string.font_size));
        fontSizePicker.setCurrentPosition(((BibleReaderFragment)readerHost).readerSettings.getEffectiveFontSize() - 8);
        fontSizePicker.setOnValueChangedListener(new DispatchingCallback(24, this));
        SeekBar lineSpacingBar = (SeekBar)view.findViewById(R.id.line_spacing);
        // Progress 0 to 150 stands for spacing 100 to 250, and the seek listener adds 100 back.
        // For example, a stored 130 is shown as progress 30.
        lineSpacingBar.setMax(150);
        lineSpacingBar.setProgress(((BibleReaderFragment)readerHost).readerSettings.lineSpacing - 100);
        lineSpacingBar.setOnSeekBarChangeListener(new SeekBarHandler(this, 0));
        Bundle args = getArguments();

        // The ruby controls are set up only when the caller passes rubySpacingEnabled as true;
        // otherwise the ruby seek bar keeps its layout visibility.
        if (args != null && args.getBoolean("rubySpacingEnabled", false)) {
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.ruby_spacing_enabled);
            SeekBar seekBar = (SeekBar)view.findViewById(R.id.ruby_spacing);

            checkBox.setChecked(((BibleReaderFragment)readerHost).readerSettings.rubyEnabled);
            seekBar.setVisibility(View.VISIBLE);
            // Progress 0 to 50 stands for ruby spacing 100 to 150; RubySpacingSeekListener adds
            // the 100 back.
            seekBar.setMax(50);
            seekBar.setProgress(((BibleReaderFragment)readerHost).readerSettings.rubySpacing - 100);
            seekBar.setOnSeekBarChangeListener(new RubySpacingSeekListener(this, checkBox));
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(2, this, seekBar));
        }

        // Runs once the view exists and again on orientation change, so the width also fits the
        // current screen.
        applyDialogWidth();
    }
}
