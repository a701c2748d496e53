/*
 * Holds the title, subtitle, check box, action and divider views of one dialog row, each found
 * once by id in the constructor so later code can reach them without repeated lookups.
 */
package app.dictionary;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.priretec.R;

public final class DialogRowHolder {

    public final View actionView;

    public final CheckBox checkBox;

    public final View divider;

    public final TextView subtitleText;

    public final TextView titleText;

    public DialogRowHolder(final View view) {
        super();

        titleText = (TextView)view.findViewById(R.id.dialog_row_title);
        subtitleText = (TextView)view.findViewById(R.id.dialog_row_subtitle);
        checkBox = (CheckBox)view.findViewById(R.id.dialog_row_check);
        actionView = view.findViewById(R.id.dialog_row_action);
        divider = view.findViewById(R.id.dialog_row_divider);
    }
}
