/*
 * Dialog show listener that gives an EditText focus and asks the input method to show the keyboard
 * for it.
 */
package app.passages.ui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.content.Context;

/**
 * When the dialog shows, focuses the editor and opens the keyboard for it.
 */
public final class FocusOnShowListener implements DialogInterface.OnShowListener {
    public final EditText editText;

    public FocusOnShowListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Focus comes first because showSoftInput acts on the focused view; waiting for onShow
        // means the editor's window already exists.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
