/*
 * Shows one entry of a list of strings with decrease and increase buttons, and turns each accepted
 * selection into a reader font size. The constructor inflates the layout and wires the title,
 * increase and decrease views to PickerClickListener with codes 0, 1 and 2. It fills the list with
 * "0" to "32". setCurrentPosition accepts only in-range indices and calls updateValue. updateValue
 * displays the entry through the optional format string and, when a listener is set, passes the
 * entry's integer value to the reader fragment's applyFontSettings.
 */
package com.priretec.view;

import app.listener.PickerClickListener;

import app.ime.DispatchingCallback;

import app.bible.ui.ReaderHost;
import app.bible.ui.ReaderSettingsDialogFragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priretec.R;
import com.priretec.fragment.BibleReaderFragment;

import java.util.ArrayList;
import java.util.Locale;

public class RangePickerView extends LinearLayout {
    public static final int DEFAULT_VALUE = 0;

    public final TextView valueText;

    public DispatchingCallback valueChangedListener;

    /**
     * Raw list of 33 strings by default, replaced as a whole by setArrayList.
     */
    public ArrayList values;
    public int currentPosition = DEFAULT_VALUE;
    public String formatString;
    public String title;

    public RangePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.view_number_picker, this);
        valueText = inflate.findViewById(R.id.text_value);
        inflate.findViewById(R.id.text_title).setOnClickListener(new PickerClickListener(this, 0));

        // inflate with this as root returns this view, so both lookups search the same tree.
        Button decreaseButton = findViewById(R.id.button_decrease);
        Button increaseButton = inflate.findViewById(R.id.button_increase);

        if (decreaseButton != null)
            decreaseButton.setOnClickListener(new PickerClickListener(this, 2));
        if (increaseButton != null)
            increaseButton.setOnClickListener(new PickerClickListener(this, 1));
        values = new ArrayList<String>();

        for (int i = 0; i <= 32; i++) {
            values.add(Integer.valueOf(i).toString());
        }
    }

    public ArrayList<String> getArrayList() {
        return values;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setArrayList(ArrayList<String> arrayList) {
        this.values = arrayList ;
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored, so neither the display nor the listener reacts; with
        // the default list, 33 is rejected and 32 accepted.
        if (position < 0 || position >= getArrayList().size()) {
            return;
        }
        currentPosition = position;
        updateValue();
    }

    public void setFormatString(int resId) {
        String currentString = getContext().getString(resId);
        // The values are strings, so an integer conversion in the resource text ("%d", "%1$d") is
        // turned into %s with the same index and width. Formatting a String with %d would throw.
        formatString = currentString.replaceAll("%(\\d+\\$)?(\\d*)d", "%$1$2s");
    }

    public void setOnValueChangedListener(DispatchingCallback listener) {
        valueChangedListener = listener;
    }

    public void setTitle(String newTitle) {
        title = newTitle;
    }

    /**
     * Position 14 with the format "%d pt", rewritten to "%s pt", shows "14 pt". With a listener
     * set, it also applies font size 14 with an empty family, so entries must parse as integers
     * whenever a listener is set.
     */
    private void updateValue() {
        if (getArrayList() != null) {
            if (formatString != null) {
                valueText.setText(String.format(Locale.US, formatString, getArrayList().get(currentPosition)));
            } else {
                valueText.setText(getArrayList().get(currentPosition));
            }
        }

        if (valueChangedListener != null) {
            int selected = getCurrentPosition();
            // The listener only serves to reach its target dialog's ReaderHost, which must be a
            // BibleReaderFragment.
            ReaderHost host = ((ReaderSettingsDialogFragment) ((DispatchingCallback) valueChangedListener).target).readerHost;
            int fontSize = Integer.parseInt(getArrayList().get(selected));
            ((BibleReaderFragment) host).applyFontSettings(fontSize, "");
        }
    }
}
