package app.passages.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

// Focuses the dialog's text field and opens the keyboard for it once the dialog shows.
public final class FocusOnShowListener implements DialogInterface.OnShowListener {
    public final EditText editText;

    public FocusOnShowListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
