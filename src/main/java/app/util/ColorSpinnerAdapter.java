/*
 * Raw ArrayAdapter using the platform's simple spinner row, either empty or over a given list;
 * each row shows the item's toString text.
 */
package app.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter showing each item's text in the app's spinner row.
 */
public class ColorSpinnerAdapter extends ArrayAdapter {
    public ColorSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
    }

    /**
     * The given list backs the adapter, so changes made through the adapter act on it.
     */
    public ColorSpinnerAdapter(Context context, List items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }
}
